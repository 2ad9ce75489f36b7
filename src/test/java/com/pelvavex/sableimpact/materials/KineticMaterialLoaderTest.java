/*
 * Checks the material loader's datapack handling with a temporary pack holding one valid material
 * file and four that must be rejected: no tag, no damping, no strength, and damping 1.5. Each test
 * reloads with the pack, then reloads without it in finally, so other classes see only the mod's
 * own material again.
 */
package com.pelvavex.sableimpact.materials;

import static org.junit.jupiter.api.Assertions.*;

import com.pelvavex.sableimpact.TestMod;
import com.pelvavex.sableimpact.example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KineticMaterialLoaderTest {
    @TempDir
    static Path pack;

    @BeforeAll
    static void writePack() throws Exception {
        assertNotNull(TestMod.CONTAINER);
        // The files go under data/<namespace>/kinetic_materials, the folder the reload picks
        // materials from.
        Path dir = Files.createDirectories(pack.resolve("data/testpack/kinetic_materials"));
        Map.of("dragon_immune", "{\"tag\": \"minecraft:dragon_immune\", \"damping\": 0.2, \"strength\": 900000}",
                "no_tag", "{\"damping\": 0.2, \"strength\": 5}",
                "no_damping", "{\"tag\": \"minecraft:dirt\", \"strength\": 5}",
                "no_strength", "{\"tag\": \"minecraft:dirt\", \"damping\": 0.2}",
                "bad_damping", "{\"tag\": \"minecraft:dirt\", \"damping\": 1.5, \"strength\": 5}")
                .forEach((name, json) -> assertDoesNotThrow(() -> Files.writeString(dir.resolve(name + ".json"), json)));
    }

    @Test
    void loadsGoodFilesSkipsBadOnesAndReloadClears() {
        try {
            ExampleHost.reload(List.of(pack));
            // Of the five pack files, only dragon_immune is accepted.
            assertEquals(2, KineticMaterialRegistry.size()); // the mod's c:obsidians and the pack's dragon_immune
            // Three of the rejected files name minecraft:dirt; dirt still reports 0.05, not their
            // 0.2, so none of them was applied.
            assertEquals(0.05, KineticMaterialRegistry.getMaterial(Blocks.DIRT.defaultBlockState()).damping());
        } finally {
            ExampleHost.reload(List.of());
        }
        // Back to one after the plain reload: a reload replaces the earlier entries instead of
        // adding to them.
        assertEquals(1, KineticMaterialRegistry.size());
    }

    @Test
    void strongestTagWinsAndUntaggedBlocksFallBack() {
        try {
            ExampleHost.reload(List.of(pack));
            // Obsidian carries both c:obsidians (strength 800000) and minecraft:dragon_immune
            // (900000); the stronger material is chosen.
            KineticMaterial obsidian = KineticMaterialRegistry.getMaterial(Blocks.OBSIDIAN.defaultBlockState());
            assertEquals(new KineticMaterial(0.2, 900000), obsidian);
        } finally {
            ExampleHost.reload(List.of());
        }
        // Planks match no material tag and fall back to FALLBACK_DAMPING and their resistance of
        // 3.0 times ENERGY_PER_RESISTANCE, which threshold() divides back out.
        assertEquals(new KineticMaterial(KineticMaterial.FALLBACK_DAMPING, 3.0 * KineticMaterial.ENERGY_PER_RESISTANCE),
                KineticMaterialRegistry.getMaterial(Blocks.OAK_PLANKS.defaultBlockState()));
    }
}
