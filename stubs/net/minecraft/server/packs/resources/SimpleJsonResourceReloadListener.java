// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every pack's
// data/<ns>/<directory>/*.json, then hands them to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /**
     * Reads and applies at once on the calling thread, unlike Minecraft, which reads the files in
     * a preparation step off the main thread before apply.
     */
    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> entries = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : resourceManager.listJson(directory).entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue())) {
                entries.put(file.getKey(), gson.fromJson(reader, JsonElement.class));
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", file.getKey(), file.getValue(), e);
            }
        }
        apply(entries, resourceManager, new ProfilerFiller() { });
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager,
                                  ProfilerFiller profiler);
}
