/*
 * Client-only mod entry: it registers NeoForge's built-in configuration screen for this mod and
 * logs the signed-in user's name during client setup.
 */
package com.pelvavex.sableimpact;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Restricting this to Dist.CLIENT keeps dedicated servers from loading the client-only Minecraft
 * class used below.
 */
@Mod(value = SableImpact.MODID, dist = Dist.CLIENT)
// Register the configuration screen here
@EventBusSubscriber(modid = SableImpact.MODID, value = Dist.CLIENT)
public class SableImpactClient {
    public SableImpactClient(ModContainer container) {
        // ConfigurationScreen builds its editor from the registered config specs, including the
        // server Config spec.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        SableImpact.LOGGER.info("HELLO FROM CLIENT SETUP");
        SableImpact.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
