// Stand-in for NeoForge's PacketDistributor on an integrated server: a packet to all players is
// encoded with its registered codec, decoded, and handed to the registered client handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToAllPlayers(CustomPacketPayload payload) {
        deliver(payload, PayloadRegistrar.TO_CLIENT.get(payload.type()));
    }

    private static <T> void deliver(CustomPacketPayload payload, PayloadRegistrar.Registration<T> registration) {
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        registration.handler().accept(registration.codec().decode(buffer), Runnable::run);
    }
}
