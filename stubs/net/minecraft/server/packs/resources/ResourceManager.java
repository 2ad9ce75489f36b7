// Stand-in for Minecraft's ResourceManager over pack folders, each holding data/<namespace>/...;
// a later pack overrides an earlier one's file of the same id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    /** The .json files under data/<ns>/<directory>/ of every pack, by id ns:name. */
    public Map<ResourceLocation, Path> listJson(String directory) {
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path dir = namespace.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(f -> {
                            String name = dir.relativize(f).toString().replace('\\', '/');
                            found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                    name.substring(0, name.length() - 5)), f);
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
