package com.pelvavex.sableimpact.materials;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data-driven kinetic material loader.
 *
 * <p>Scans {@code data/<namespace>/kinetic_materials/} inside every active
 * datapack namespace. This means both the mod's own built-in materials
 * ({@code data/sableimpact/kinetic_materials/}) and any third-party
 * materials arrive through the same reload pipeline.
 *
 * <h3>Override policy</h3>
 * A datapack entry for the same {@code modid:file} path overrides any
 * built-in entry with the same name. If two different JSON files target
 * the same block tag, only one of them is kept in the registry, since
 * each registration replaces the previous one for that tag.
 *
 * <h3>Reload lifecycle</h3>
 * {@link #apply} is called on every resource reload. It clears the registry
 * first, then re-populates, so stale entries from removed datapacks never persist.
 */
public class KineticMaterialLoader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("SableImpact");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Relative path inside {@code data/<ns>/} to scan for material files. */
    private static final String DIRECTORY = "kinetic_materials";

    /**
     * The base listener reads every JSON file under kinetic_materials in each namespace and passes
     * them to apply, keyed by file id.
     */
    public KineticMaterialLoader() {
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> entries,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Clearing happens before the loop, so a reload with no valid files leaves the registry
        // empty and every block falls back to explosion resistance.
        KineticMaterialRegistry.clear();

        int loaded = 0, errors = 0;

        for (Map.Entry<ResourceLocation, JsonElement> entry : entries.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                // This throws if the file's root is not an object. The catch below turns that into
                // a counted error instead of aborting the remaining files.
                JsonObject json = entry.getValue().getAsJsonObject();

                // ── Tag resolution ────────────────────────────────────────
                // Accept "tag": "c:obsidians" (cross-mod common tag)
                //           or "tag": "sableimpact:armor_blocks" (own tag)
                if (!json.has("tag")) {
                    LOGGER.warn("[SableImpact] Kinetic material '{}' is missing 'tag' field, skipping.", id);
                    errors++;
                    continue;
                }
                String tagString = json.get("tag").getAsString();
                // Malformed ids throw here and are counted as errors. A value without a colon
                // resolves to the minecraft namespace.
                ResourceLocation tagRL = ResourceLocation.parse(tagString);

                // If the tag is namespaced under "sableimpact:" use our
                // namespace; otherwise keep the explicit namespace (cross-mod).
                TagKey<Block> tag;
                if (tagRL.getNamespace().equals("sableimpact")) {
                    tag = KineticMaterialRegistry.tag(tagRL.getPath());
                } else {
                    tag = TagKey.create(
                            Registries.BLOCK,
                            tagRL
                    );
                }

                // ── Required fields ───────────────────────────────────────
                if (!json.has("damping")) {
                    LOGGER.warn("[SableImpact] Kinetic material '{}' is missing 'damping' field, skipping.", id);
                    errors++;
                    continue;
                }
                double damping = json.get("damping").getAsDouble();

                if (!json.has("strength")) {
                    LOGGER.warn("[SableImpact] Kinetic material '{}' is missing 'strength' field, skipping.", id);
                    errors++;
                    continue;
                }
                double strength = json.get("strength").getAsDouble();

                // ── Validation (constructor enforces bounds) ──
                KineticMaterial material = new KineticMaterial(damping, strength);
                // This runs only once every field has been read and validated, so a rejected file
                // never leaves a partial entry. If another file names the same tag, whichever is
                // iterated later replaces this one.
                KineticMaterialRegistry.register(tag, material);
                loaded++;

            } catch (Exception e) {
                // Only the exception message is logged, without the stack trace.
                LOGGER.error("[SableImpact] Failed to load kinetic material '{}': {}", id, e.getMessage());
                errors++;
            }
        }

        LOGGER.info("[SableImpact] Kinetic Material Library loaded: {} materials registered, {} errors.",
                loaded, errors);
    }
}
