/*
 * Carries a breaker id, a block position and a crack stage to the client. A codec writes and reads
 * these three fields in the same order.
 */
package com.pelvavex.sableimpact.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClientboundShipCrackPacket(int breakerId, BlockPos pos, int stage) implements CustomPacketPayload {
    
    public static final Type<ClientboundShipCrackPacket> TYPE = 
            new Type<>(ResourceLocation.fromNamespaceAndPath("sableimpact", "ship_crack"));

    /**
     * The encoder and decoder must keep one field order: var-int id, block position, then var-int
     * stage. Reordering one side makes the other misread the bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, ClientboundShipCrackPacket> STREAM_CODEC = StreamCodec.of(
        (buf, pkt) -> {
            buf.writeVarInt(pkt.breakerId());
            buf.writeBlockPos(pkt.pos());
            buf.writeVarInt(pkt.stage());
        },
        buf -> new ClientboundShipCrackPacket(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
