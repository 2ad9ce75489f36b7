package com.pelvavex.sableimpact.materials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry that accumulates all {@link KineticMaterial} records
 * loaded from datapacks or registered via {@link #register}.
 *
 * <p>Lifecycle:
 * <ol>
 *   <li>On every resource reload, {@link KineticMaterialLoader#apply}
 *       calls {@link #clear()} then re-populates this registry from all active
 *       datapack JSON files.</li>
 *   <li>{@link #getMaterial(BlockState)} resolves the kinetic properties
 *       of a block.</li>
 * </ol>
 *
 * <p>Thread safety: both maps are {@link ConcurrentHashMap}s, so lookups may
 * run concurrently with each other.
 */
public final class KineticMaterialRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger("SableImpact");

    /**
     * Tag-based materials — the primary source for block classification.
     * Populated by {@link KineticMaterialLoader}.
     */
    private static final Map<TagKey<Block>, KineticMaterial> TAG_MATERIALS =
            new ConcurrentHashMap<>();

    /**
     * Per-block cache of the fallback-derived material.
     * Keyed by exact {@link Block} (not {@link BlockState}) because
     * explosion resistance is a block-level property.
     * Cleared whenever the registry is reloaded.
     */
    private static final Map<Block, KineticMaterial> FALLBACK_CACHE =
            new ConcurrentHashMap<>();

    // ── Registration API ────────────────────────────────────────────────────

    /**
     * Register a material for the given block tag, replacing any material
     * previously registered for that tag.
     * Called by {@link KineticMaterialLoader} for each JSON file.
     *
     * @param tag       block tag (e.g. {@code BlockTags.LOGS} or a custom tag)
     * @param material  kinetic properties to associate with that tag
     */
    public static void register(TagKey<Block> tag, KineticMaterial material) {
        TAG_MATERIALS.put(tag, material);
        LOGGER.debug("[SableImpact] Registered kinetic material: {} → damping={}, strength={}",
                tag.location(), material.damping(), material.strength());
    }

    /**
     * Clear all registered materials and the fallback cache.
     * Called at the start of every datapack reload before repopulating.
     */
    public static void clear() {
        // Both maps are cleared together, so fallbacks computed against the old tag set do not
        // outlive the reload.
        TAG_MATERIALS.clear();
        FALLBACK_CACHE.clear();
        LOGGER.debug("[SableImpact] Kinetic material registry cleared.");
    }

    // ── Query API ───────────────────────────────────────────────────────────

    /**
     * Resolve the {@link KineticMaterial} for a given {@link BlockState}.
     *
     * <p>Lookup order:
     * <ol>
     *   <li>Check all registered tags the block state belongs to
     *       (via {@link BlockState#is(TagKey)}).</li>
     *   <li>If no tag matches, generate a conservative fallback from
     *       {@link Block#getExplosionResistance()} (result is cached per block).</li>
     * </ol>
     *
     * <p>Blocks with multiple matching tags use the material with the
     * highest {@code strength} value, ensuring durable materials are not
     * accidentally degraded by a looser tag membership.
     *
     * @param state  the block state to classify
     * @return       matching {@link KineticMaterial}, or a fallback derived
     *               from explosion resistance
     */
    public static KineticMaterial getMaterial(BlockState state) {
        Block block = state.getBlock();

        // ── Tag matching ─────────────────────────────────────────────────
        KineticMaterial best = null;
        // Every registered tag is scanned on each call, so lookup cost grows with the number of
        // loaded materials rather than the block's tag count.
        for (Map.Entry<TagKey<Block>, KineticMaterial> entry : TAG_MATERIALS.entrySet()) {
            if (state.is(entry.getKey())) {
                KineticMaterial candidate = entry.getValue();
                // The comparison is strict, so on equal strength the entry met first in map
                // iteration order is kept, and that order is unspecified.
                if (best == null || candidate.strength() > best.strength()) {
                    best = candidate;
                }
            }
        }
        if (best != null) return best;

        // ── Fallback ─────────────────────────────────────────────────────
        return FALLBACK_CACHE.computeIfAbsent(
                block,
                b -> KineticMaterial.fallbackFor(b.getExplosionResistance())
        );
    }

    /**
     * Number of materials currently registered.
     */
    public static int size() {
        // This counts registered tags, not blocks, and excludes cached fallback entries.
        return TAG_MATERIALS.size();
    }

    // ── Tag helpers ─────────────────────────────────────────────────────────

    /**
     * Convenience factory for building a block {@link TagKey} under
     * the {@code sableimpact} namespace.
     *
     * @param path tag path, e.g. {@code "mechanical_blocks"} → {@code sableimpact:mechanical_blocks}
     */
    public static TagKey<Block> tag(String path) {
        // The result is always in the sableimpact namespace, whatever the caller's context.
        return TagKey.create(
                Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("sableimpact", path)
        );
    }

    private KineticMaterialRegistry() {}
}
