package com.pelvavex.sableimpact;

import com.mojang.logging.LogUtils;
import com.pelvavex.sableimpact.materials.KineticMaterialLoader;
import com.pelvavex.sableimpact.network.ClientPacketHandler;
import com.pelvavex.sableimpact.network.ClientboundShipCrackPacket;
import com.pelvavex.sableimpact.physics.KineticImpactCallback;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

// Main entry point for SableImpact
// Registers the physics impact callback, crack manager, network packets and config
// Reads Kinetic Metadata
@Mod(SableImpact.MODID)
public class SableImpact {

    public static final String MODID = "sableimpact";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SableImpact(IEventBus modEventBus, ModContainer modContainer) {
        // Common setup
        modEventBus.addListener(this::commonSetup);

        // Register network payload handlers (mod event bus – happens once at mod-load)
        modEventBus.addListener(SableImpact::onRegisterPayloadHandlers);

        // Register this class itself on the game/server bus so @SubscribeEvent server events work
        NeoForge.EVENT_BUS.register(this);

        // Register datapack reload listener and physics callback
        NeoForge.EVENT_BUS.addListener(SableImpact::onAddReloadListeners);
        // Registering a class hooks only its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(KineticImpactCallback.class);

        // Crack tracking, decay and repair
        NeoForge.EVENT_BUS.register(CrackManager.class);

        // Server config
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("[SableImpact] Common setup complete. Physics callback registered.");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[SableImpact] Server starting — physics impact system active.");
        LOGGER.info("[SableImpact] Config → Impact Multiplier: {}, Trench Drain: {}, Cracking Threshold Mult: {}, Max Explosion Radius: {}",
                Config.IMPACT_MULTIPLIER.get(), Config.EARTH_TRENCH_DRAIN.get(),
                Config.CRACKING_THRESHOLD_MULT.get(), Config.MAX_EXPLOSION_RADIUS.get());
    }

    /**
     * Register the Kinetic Material Loader so it gets included in
     * datapack reloads.
     */
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A new loader is added each time reload listeners are collected.
        event.addListener(new KineticMaterialLoader());
        LOGGER.info("[SableImpact] Kinetic Material Loader registered for datapack reload.");
    }

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // "1" is the network protocol version, and client and server must match. Change it
        // whenever the packet format changes.
        PayloadRegistrar registrar = event.registrar("1");
        // This packet is only valid from server to client, and it is handled by
        // ClientPacketHandler on arrival.
        registrar.playToClient(
                ClientboundShipCrackPacket.TYPE,
                ClientboundShipCrackPacket.STREAM_CODEC,
                (packet, context) -> ClientPacketHandler.handle(packet, context)
        );
        LOGGER.info("[SableImpact] Network packets registered.");
    }
}
