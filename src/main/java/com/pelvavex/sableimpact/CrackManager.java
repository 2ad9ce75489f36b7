package com.pelvavex.sableimpact;

import com.pelvavex.sableimpact.network.ClientboundShipCrackPacket;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side crack tracker.
 *
 * <p>World-block damage stages and the clear signal (-1) are sent through
 * {@code ServerLevel.destroyBlockProgress}; ship-block stages are sent to all
 * players with a {@link ClientboundShipCrackPacket}. Reaching stage 9 destroys
 * the block.</p>
 *
 * <h3>Decay system</h3>
 * <ul>
 *   <li><b>World blocks</b> — slowly decay over time (one stage every
 *       {@link #DECAY_INTERVAL_TICKS}). Left alone, cracks fade away and the
 *       entry is removed.</li>
 *   <li><b>Ship blocks</b> — every {@link #SHIP_PARTICLE_INTERVAL} ticks the
 *       block's world position is computed via the Sable pose for damage
 *       particles. Ship cracks persist until repaired with the matching block
 *       item, the block is broken, or the ship no longer exists.</li>
 * </ul>
 */
public class CrackManager {

    private static final Logger LOGGER =
            LoggerFactory.getLogger("SableImpact");

    /**
     * At 20 ticks per second one stage fades every 40 seconds, so a stage-8 world crack clears
     * after 8 * 800 = 6400 ticks.
     */
    private static final int DECAY_INTERVAL_TICKS = 800;

    /** Server ticks between particle emissions for ship-hosted crack clusters. */
    private static final int SHIP_PARTICLE_INTERVAL = 30;

    /**
     * Tracked cracks by block position (world OR plot). Position is immutable;
     * any modification re-puts a fresh entry.
     */
    private static final Map<BlockPos, CrackEntry> TRACKED_CRACKS = new ConcurrentHashMap<>();

    /** Global server tick counter for particle throttling. */
    private static int tickCounter = 0;

    /**
     * The stage and decay timer are changed in place by the tick handler, while a new crack from
     * setCrack replaces the whole entry.
     */
    private static class CrackEntry {
        final int breakerId;      // entity ID used as break progress id
        int stage;                // 1-8 damage stage
        int ticksUntilDecay;      // ticks remaining before next stage decay; -1 for ship blocks
        final boolean isWorldBlock; // true for world blocks, false for ship blocks
        /** Server level the crack belongs to. */
        final ServerLevel level;

        CrackEntry(int breakerId, int stage, boolean isWorldBlock, ServerLevel level) {
            this.breakerId = breakerId;
            this.stage = stage;
            this.isWorldBlock = isWorldBlock;
            // A value of -1 keeps ship entries out of the decay branch, which requires
            // ticksUntilDecay >= 0.
            this.ticksUntilDecay = isWorldBlock ? DECAY_INTERVAL_TICKS : -1;
            this.level = level;
        }
    }

    // =========================================================================
    // Public API
    // =========================================================================

    /**
     * Set or increment the crack stage for a block position (plot or world).
     * Once the accumulated stage reaches 9 the crack is cleared and the block destroyed.
     *
     * @param effectX currently unused
     */
    public static void setCrack(ServerLevel level, int breakerId,
                                BlockPos pos, int stage, boolean isWorldBlock,
                                 double effectX, double effectY, double effectZ) {
        // Keys are stored immutable because a mutable position changed after insertion would break
        // the map lookup.
        BlockPos key = pos.immutable();
        CrackEntry existing = TRACKED_CRACKS.get(key);
        // Stage is added to the existing stage, not set. Zero or negative still adds 1. For
        // example, 5 + 3 gives 8, and one more hit reaches 9 and breaks the block.
        int increment = Math.max(1, stage);
        int newStage = existing != null ? existing.stage + increment : increment;

        // Only stages 1-8 are ever stored, so the display is cleared before the block goes.
        if (newStage >= 9) {
            // Fully broken — remove crack display and destroy the block
            TRACKED_CRACKS.remove(key);
            if (isWorldBlock) {
                level.destroyBlockProgress(breakerId, key, -1);
            } else {
                // Ship blocks live in plot coordinates, so clearing goes through a custom packet.
                PacketDistributor.sendToAllPlayers(
                        new ClientboundShipCrackPacket(breakerId, key, -1));
            }
            // The true flag drops the block's items. The entry and display are already gone at
            // this point.
            level.destroyBlock(key, true);
        } else {
            // Replacing the entry resets the decay timer to the full interval.
            TRACKED_CRACKS.put(key, new CrackEntry(breakerId, newStage, isWorldBlock, level));
            if (isWorldBlock) {
                level.destroyBlockProgress(breakerId, key, newStage);
            } else {
                // Ship blocks: send the stage via a custom packet handled client-side.
                PacketDistributor.sendToAllPlayers(
                        new ClientboundShipCrackPacket(breakerId, key, newStage));
            }
        }
    }

    /**
     * The effect position defaults to the block centre. The overload below never reads it.
     */
    public static void setCrack(ServerLevel level, int breakerId,
                                 BlockPos pos, int stage, boolean isWorldBlock) {
        setCrack(level, breakerId, pos, stage, isWorldBlock,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /**
     * Clear a crack — removes progress display and the tracked entry.
     */
    public static void clearCrack(ServerLevel level, BlockPos pos) {
        BlockPos key = pos.immutable();
        CrackEntry entry = TRACKED_CRACKS.remove(key);
        if (entry != null) {
            // Falls back to the caller's level if the entry holds none.
            ServerLevel effectiveLevel = entry.level != null ? entry.level : level;
            if (entry.isWorldBlock) {
                effectiveLevel.destroyBlockProgress(entry.breakerId, key, -1);
            } else {
                // Ship block — use custom packet as in setCrack.
                PacketDistributor.sendToAllPlayers(
                        new ClientboundShipCrackPacket(entry.breakerId, key, -1));
            }
        }
    }

    /**
     * Returns -1 for a position that is not tracked.
     */
    public static int getCrackStage(BlockPos pos) {
        CrackEntry entry = TRACKED_CRACKS.get(pos);
        return entry != null ? entry.stage : -1;
    }

    // =========================================================================
    // Tick handler — world decay + ship particle emission
    // =========================================================================

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Because of this early return, tickCounter only advances while at least one crack is
        // tracked.
        if (TRACKED_CRACKS.isEmpty()) return;

        tickCounter++;
        // The ConcurrentHashMap iterator allows it.remove() here and tolerates puts from setCrack
        // during the loop.
        Iterator<Map.Entry<BlockPos, CrackEntry>> it = TRACKED_CRACKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, CrackEntry> mapEntry = it.next();
            CrackEntry entry = mapEntry.getValue();

            // The timer is counted down first, so the stage drops once the timer hits 0. A stage
            // that falls to 0 clears the display and removes the entry.
            if (entry.isWorldBlock && entry.ticksUntilDecay >= 0) {
                // World block: decay after DECAY_INTERVAL_TICKS
                entry.ticksUntilDecay--;
                if (entry.ticksUntilDecay <= 0) {
                    entry.stage--;
                    if (entry.stage <= 0) {
                        entry.level.destroyBlockProgress(entry.breakerId, mapEntry.getKey(), -1);
                        it.remove();
                    } else {
                        entry.level.destroyBlockProgress(entry.breakerId, mapEntry.getKey(), entry.stage);
                        entry.ticksUntilDecay = DECAY_INTERVAL_TICKS;
                    }
                }
            } else if (!entry.isWorldBlock && tickCounter % SHIP_PARTICLE_INTERVAL == 0) {
                // Ship block with damage stage: emit particles at the block's world position,
                // computed via the Sable pose transformation.
                if (emitShipDamageParticles(mapEntry.getKey(), entry)) {
                    // Ship no longer exists
                    it.remove();
                }
            }
        }
    }

    /**
     * Emit damage particles at the world position of a plot block with a damage crack.
     * Performs the full Sable pose transformation: plot → global world coordinates.
     *
     * @return {@code true} if the entry should be removed (no containing sub-level)
     */
    private static boolean emitShipDamageParticles(BlockPos plotPos, CrackEntry entry) {
        // With no level, the entry is kept and never checked again here.
        if (entry.level == null) return false;
        try {
            SubLevel subLevel = Sable.HELPER.getContaining(
                    entry.level, SectionPos.of(plotPos));
            // The entry is removed without sending a -1 packet to clients.
            if (subLevel == null) return true; // ship no longer exists

            Pose3d pose = subLevel.logicalPose();
            Vector3d worldPos = new Vector3d(
                    plotPos.getX() + 0.5,
                    plotPos.getY() + 0.5,
                    plotPos.getZ() + 0.5
            );
            // Forward pose transformation: plot → global world coordinates
            worldPos.sub(pose.rotationPoint());
            pose.orientation().transform(worldPos);
            worldPos.add(pose.position());

            spawnDamageParticles(entry.level, worldPos.x, worldPos.y, worldPos.z, entry.stage);
            return false;
        } catch (Exception e) {
            LOGGER.debug("Error emitting ship damage particles at {}", plotPos, e);
            return false;
        }
    }

    /**
     * Spawn particles at a world position for a damaged block.
     * Currently a no-op.
     */
    private static void spawnDamageParticles(ServerLevel level, double x, double y, double z, int stage) {
    }

    // =========================================================================
    // Repair — right-click damaged blocks with the matching block item
    // =========================================================================

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level world = event.getLevel();
        // Only the server tracks cracks, and the casts below rely on being server-side.
        if (world.isClientSide()) return;

        BlockPos pos = event.getPos();
        ServerLevel level = (ServerLevel) world;
        ServerPlayer player = (ServerPlayer) event.getEntity();

        // --- Determine the cracked block position (world or plot) ---
        BlockPos targetPos = pos;  // block we're going to act on
        // World cracks are keyed by world position and ship cracks by plot position, so a miss
        // here may still be a ship block.
        CrackEntry entry = TRACKED_CRACKS.get(targetPos);

        if (entry == null) {
            // Not a vanilla world crack — maybe it's a ship-hosted block
            // that is physically at this world position (world→plot transform).
            Iterable<SubLevel> intersecting = Sable.HELPER.getAllIntersecting(level,
                    new BoundingBox3d(pos));
            // The first intersecting sub-level whose mapped plot position has a tracked crack
            // wins.
            for (SubLevel sl : intersecting) {
                if (sl instanceof ServerSubLevel serverSubLevel) {
                    Vector3d plotVec = new Vector3d();
                    Pose3d pose = serverSubLevel.logicalPose();
                    // Reverse pose: world vec→ plot vec
                    plotVec.set(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                           .sub(pose.position());
                    pose.orientation().transformInverse(plotVec);
                    plotVec.add(pose.rotationPoint());
                    // containing() floors each coordinate, so the block centre maps back onto its
                    // own plot block.
                    BlockPos plotPos = BlockPos.containing(plotVec.x, plotVec.y, plotVec.z);
                    entry = TRACKED_CRACKS.get(plotPos);
                    if (entry != null) {
                        targetPos = plotPos;
                        break;
                    }
                }
            }
        }

        if (entry == null) return;

        // --- Validate the block still exists ---
        BlockState damagedState = level.getBlockState(targetPos);
        // The block vanished without a break event, so the entry is dropped silently with no clear
        // signal sent.
        if (damagedState.isAir()) {
            TRACKED_CRACKS.remove(targetPos);
            return;
        }

        // --- Check if player is holding the matching block item ---
        ItemStack held = event.getItemStack();
        if (held.isEmpty()) return;

        Block heldBlock = Block.byItem(held.getItem());
        // byItem gives AIR for items that have no block.
        if (heldBlock == Blocks.AIR) return;
        // Only the same block type repairs a crack. Block state properties are ignored.
        if (heldBlock != damagedState.getBlock()) return;

        // Match found — repair the crack and consume one item
        TRACKED_CRACKS.remove(targetPos);
        if (entry.isWorldBlock) {
            level.destroyBlockProgress(entry.breakerId, targetPos, -1);
        } else {
            // Ship block repair — clear via custom packet.
            // Also spawn particles around the player so the repair is visible.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    8, 0.5, 0.5, 0.5, 0.1);
            PacketDistributor.sendToAllPlayers(
                    new ClientboundShipCrackPacket(entry.breakerId, targetPos, -1));
        }

        // Play anvil-use sound for feedback
        level.playSound(null, player.blockPosition(),
                SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8F, 1.5F);

        // Consume one block item from the stack
        if (!player.isCreative()) {
            // Creative players keep the item.
            held.shrink(1);
        }

        // Cancelling stops the held block from also being placed or used on this click.
        event.setCanceled(true);
    }

    // =========================================================================
    // Block break cleanup
    // =========================================================================

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) return;
        BlockPos pos = event.getPos();
        if (TRACKED_CRACKS.containsKey(pos)) {
            clearCrack((ServerLevel) event.getLevel(), pos);
        }
    }
}
