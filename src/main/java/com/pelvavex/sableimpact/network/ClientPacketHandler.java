/*
 * Draws the block-breaking crack overlay for a received ship-crack packet, at the packet's
 * position and stage.
 */
package com.pelvavex.sableimpact.network;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientPacketHandler {
    public static void handle(ClientboundShipCrackPacket packet, IPayloadContext context) {
        // Runs on the main thread, not the network thread, before it touches the renderer.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.levelRenderer != null) {
                mc.levelRenderer.destroyBlockProgress(packet.breakerId(), packet.pos(), packet.stage());
            }
        });
    }
}
