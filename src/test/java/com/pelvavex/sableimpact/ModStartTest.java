/*
 * Checks what ExampleHost.start, reached through TestMod, left registered: the server config, the
 * crack packet's client-bound payload, materials loaded by the reload, and a config screen
 * factory.
 */
package com.pelvavex.sableimpact;

import static org.junit.jupiter.api.Assertions.*;

import com.pelvavex.sableimpact.materials.KineticMaterialRegistry;
import com.pelvavex.sableimpact.network.ClientboundShipCrackPacket;

import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersConfigPacketsReloadListenerAndConfigScreen() {
        var container = TestMod.CONTAINER;
        // assertSame: the SERVER slot must hold Config.SPEC itself, not merely an equal spec.
        assertSame(Config.SPEC, container.configs.get(ModConfig.Type.SERVER));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(ClientboundShipCrackPacket.TYPE));
        // the reload ran the loader over the mod's own c:obsidians material
        assertEquals(800000.0, KineticMaterialRegistry.getMaterial(Blocks.OBSIDIAN.defaultBlockState()).strength());
        // A null parent screen is enough here; the cast checks that the factory builds a
        // ConfigurationScreen for this same container.
        var screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        assertSame(container, ((ConfigurationScreen) screen).mod);
    }
}
