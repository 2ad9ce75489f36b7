package com.pelvavex.sableimpact.analyzer;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles "partial snapping" for Beam-type structures.
 * <p>
 * When a thin beam breaks at the impact point, this system finds the
 * connected weakly-supported segment, detaches it from the main ship,
 * and assembles it as a new debris SubLevel with an initial velocity.
 * <p>
 * Strategy:
 * 1. Trace connected blocks from the impact point (breadth-first, all 6 directions)
 * 2. Stop at highly connected anchor blocks that belong to the main structure
 * 3. Use Sable's SubLevelAssemblyHelper to move blocks to a new SubLevel
 * 4. Apply part of the kinetic energy as debris velocity
 */
public final class BeamSnapper {

    private static final Logger LOGGER = LoggerFactory.getLogger("SableImpact");

    /** Maximum number of solid positions visited while tracing a snap segment */
    private static final int MAX_TRACE_BLOCKS = 64;

    /** Maximum segment size that can snap */
    private static final int MAX_SNAP_SIZE = 32;

    /** Shear factor — applied kinetic energy must exceed this multiplied by
     *  the segment's block count and material strength to cause a snap */
    private static final double SHEAR_FACTOR = 0.5;

    /** Stress transfer ratio — fraction of KE transferred to structural stress. */
    public static final double STRESS_TRANSFER_RATIO = 0.3;

    private BeamSnapper() {}

    /**
     * Result of a snap attempt.
     *
     * @param didSnap    true if blocks were actually detached
     * @param snappedBlocks list of positions that broke off
     * @param anchorPositions  positions that remain on the main ship
     * @param stressEnergy  energy absorbed by structural deformation
     * @param debrisSubLevel the newly created SubLevel (null if no snap)
     */
    public record SnapResult(
            boolean didSnap,
            List<BlockPos> snappedBlocks,
            List<BlockPos> anchorPositions,
            double stressEnergy,
            ServerSubLevel debrisSubLevel
    ) {
        public static final SnapResult NONE = new SnapResult(false, List.of(), List.of(), 0, null);
    }

    /**
     * Attempts to snap a beam at the impact point.
     *
     * @param level       Server level
     * @param impactPos   Where the projectile hit
     * @param analysis    Result from LocalKineticAnalyzer
     * @param availableKE Kinetic energy available for snapping
     * @param materialStrength Combined strength of materials in the beam
     * @param ship        Source ship SubLevel
     * @param impactVelocity Direction the projectile was traveling
     * @return SnapResult with details of what happened
     */
    public static SnapResult trySnap(
            ServerLevel level,
            BlockPos impactPos,
            LocalKineticAnalyzer.AnalysisResult analysis,
            double availableKE,
            double materialStrength,
            ServerSubLevel ship,
            Vector3d impactVelocity
    ) {
        try {
            // === Phase 1: Trace the beam segment ===
            TraceResult trace = traceSegment(level, ship, impactPos, analysis.primaryAxis());

            // The segment is empty when the impact position is air, or is itself an anchor with 3
            // or more solid neighbours, because the trace never expands from either.
            if (trace.segmentBlocks.isEmpty()) {
                return SnapResult.NONE;
            }

            // The trace can visit up to 64 positions, so a run longer than 32 blocks is rejected
            // here instead of being detached.
            if (trace.segmentBlocks.size() > MAX_SNAP_SIZE) {
                LOGGER.debug("[SableImpact] Segment too large to snap ({} blocks)",
                        trace.segmentBlocks.size());
                return SnapResult.NONE;
            }

            // === Phase 2: Check if KE is sufficient to break ===
            double shearThreshold = trace.segmentBlocks.size() * materialStrength * SHEAR_FACTOR;
            if (availableKE < shearThreshold) {
                LOGGER.debug("[SableImpact] Insufficient KE for snap: {} < {} (threshold)",
                        availableKE, shearThreshold);
                return SnapResult.NONE;
            }

            // === Phase 3: Calculate energy split ===
            double stressEnergy = availableKE * STRESS_TRANSFER_RATIO;

            // Distribute stress between all anchor points
            if (!trace.anchorBlocks.isEmpty()) {
                // For example, 100 KE gives 30 stress; with 3 anchors that is 10 per anchor. With
                // no anchors, the full 30 is reported.
                stressEnergy /= trace.anchorBlocks.size();
            }

            // === Phase 4: Assemble debris SubLevel ===
            ServerSubLevel debrisSubLevel = assembleDebris(
                    level, impactPos, trace.segmentBlocks, ship,
                    impactVelocity, availableKE
            );

            if (debrisSubLevel == null) {
                LOGGER.warn("[SableImpact] Failed to assemble debris SubLevel at {}", impactPos);
                return SnapResult.NONE;
            }

            LOGGER.info("[SableImpact] SNAP! {} blocks detached at {} → new SubLevel",
                    trace.segmentBlocks.size(), impactPos);

            return new SnapResult(
                    true, trace.segmentBlocks, trace.anchorBlocks,
                    stressEnergy, debrisSubLevel
            );

        } catch (Exception e) {
            // Any exception becomes NONE. Only the message is logged, not the stack trace.
            LOGGER.error("[SableImpact] Error during snap attempt at {}: {}", impactPos, e.getMessage());
            return SnapResult.NONE;
        }
    }

    /**
     * Trace result containing both segment blocks and anchor points.
     */
    private record TraceResult(
            List<BlockPos> segmentBlocks,
            List<BlockPos> anchorBlocks
    ) {}

    /**
     * Traces the connected beam segment starting from the impact point.
     * Uses a BFS approach limited to MAX_TRACE_BLOCKS.
     */
    private static TraceResult traceSegment(
            ServerLevel level, ServerSubLevel ship,
            BlockPos startPos, Direction primaryDir
    ) {
        List<BlockPos> segmentBlocks = new ArrayList<>();
        List<BlockPos> anchorBlocks = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();

        // Start BFS from the impact point
        queue.add(startPos.immutable());
        // The start is marked visited before the loop, so its neighbours cannot queue it again.
        visited.add(startPos.immutable());

        // visited counts queued positions, not processed ones. Once it passes 64, the loop ends
        // even if queued blocks remain unprocessed.
        while (!queue.isEmpty() && visited.size() <= MAX_TRACE_BLOCKS) {
            BlockPos current = queue.poll();
            BlockState currentState = level.getBlockState(current);

            // Only the start position can be air here, because neighbours are queued only when
            // non-air.
            if (currentState.isAir()) {
                continue;
            }

            // Check if this block is an anchor (connected to lots of other solid blocks)
            int solidNeighbours = countSolidFaceNeighbours(level, current);
            // An anchor is recorded but not expanded, so the trace does not walk into the main
            // structure. A beam block normally has at most 2 solid neighbours.
            if (solidNeighbours >= 3) {
                // Highly connected block = part of main structure
                anchorBlocks.add(current.immutable());
                continue;
            }

            // Add to segment
            segmentBlocks.add(current.immutable());

            // Expand along all 6 directions
            for (Direction dir : Direction.values()) {
                BlockPos neighbour = current.relative(dir);
                // Air neighbours are never marked visited, so they may be checked again from
                // another block without being queued.
                if (!visited.contains(neighbour)) {
                    BlockState nState = level.getBlockState(neighbour);
                    if (!nState.isAir()) {
                        // Stored positions are immutable so they stay valid as hash keys and list
                        // entries.
                        visited.add(neighbour.immutable());
                        queue.add(neighbour.immutable());
                    }
                }
            }
        }

        return new TraceResult(segmentBlocks, anchorBlocks);
    }

    /**
     * Counts how many of the 6 face-adjacent positions contain solid blocks.
     */
    private static int countSolidFaceNeighbours(BlockGetter blockGetter, BlockPos pos) {
        int count = 0;
        for (Direction dir : Direction.values()) {
            BlockState state = blockGetter.getBlockState(pos.relative(dir));
            // "Solid" means any non-air state, so fluids and non-full blocks also count.
            if (!state.isAir()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Assembles the detached beam segment as a new debris SubLevel.
     * Uses Sable's SubLevelAssemblyHelper.
     */
    private static ServerSubLevel assembleDebris(
            ServerLevel level, BlockPos anchor,
            List<BlockPos> blocks,
            ServerSubLevel parentShip,
            Vector3d impactVelocity, double impactKE
    ) {
        try {
            if (blocks.isEmpty()) return null;

            // Calculate bounding box for assembly
            BlockPos assemblyAnchor = blocks.get(0);
            // The extremes are always replaced, since blocks is non-empty. For example, (0,5,0),
            // (0,6,0) and (0,7,0) give bounds (0,5,0)–(0,7,0).
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

            for (BlockPos pos : blocks) {
                minX = Math.min(minX, pos.getX());
                minY = Math.min(minY, pos.getY());
                minZ = Math.min(minZ, pos.getZ());
                maxX = Math.max(maxX, pos.getX());
                maxY = Math.max(maxY, pos.getY());
                maxZ = Math.max(maxZ, pos.getZ());
            }

            BoundingBox3i bounds = new BoundingBox3i(minX, minY, minZ, maxX, maxY, maxZ);
            Set<BlockPos> blockSet = new HashSet<>(blocks);

            // Assemble the blocks into a new SubLevel
            ServerSubLevel debrisSubLevel = SubLevelAssemblyHelper.assembleBlocks(
                    level,
                    assemblyAnchor,
                    blockSet,
                    bounds
            );

            if (debrisSubLevel == null) {
                LOGGER.warn("[SableImpact] SubLevelAssemblyHelper.assembleBlocks returned null");
                return null;
            }

            // Mark as debris — disable further disassembly and snapping
            CompoundTag tag = debrisSubLevel.getUserDataTag();
            // A new SubLevel may have no user tag yet, so a fresh one is created and written back
            // below.
            if (tag == null) {
                tag = new CompoundTag();
            }
            
            // Each flag is written under several key spellings. If one spelling changes, the
            // others should change with it.
            tag.putBoolean("canDisassemble", false);
            tag.putBoolean("can_disassemble", false);
            tag.putBoolean("disassemble", false);
            tag.putBoolean("canSnap", false);
            tag.putBoolean("snapping", false);
            tag.putBoolean("gridSnapping", false);

            // Then write the debris markers
            tag.putBoolean("isDebris", true);
            tag.putBoolean("debris", true);
            
            // This write is required when the tag was freshly created above, because otherwise the
            // flags would be lost.
            debrisSubLevel.setUserDataTag(tag);

            // Name the debris for debugging
            debrisSubLevel.setName("Debris");

            // Apply initial velocity based on impact energy
            // Get the container and physics system to apply velocity
            ServerSubLevelContainer container =
                    SubLevelContainer.getContainer(level);

            // Without a container or a valid physics handle, the debris is still returned but gets
            // no added velocity.
            if (container != null) {
                SubLevelPhysicsSystem physics =
                        container.physicsSystem();
                RigidBodyHandle handle =
                        physics.getPhysicsHandle(debrisSubLevel);

                if (handle != null && handle.isValid()) {
                    // Debris gets 20% of impact KE as velocity
                    double debrisMass = Math.max(debrisSubLevel.getMassTracker().getMass(), 1.0);
                    double debrisKE = impactKE * 0.2;
                    double debrisSpeed = Math.sqrt(2.0 * debrisKE / debrisMass);

                    // Cap debris speed
                    debrisSpeed = Math.min(debrisSpeed, 20.0);

                    // impactVelocity must be non-zero: JOML normalize divides by the length, so a
                    // zero vector yields NaN components.
                    Vector3d debrisVelocity = new Vector3d(impactVelocity)
                            .normalize()
                            .mul(debrisSpeed);

                    // Add some random tumble
                    Vector3d angularVelocity = new Vector3d(
                            (Math.random() - 0.5) * 3.0,
                            (Math.random() - 0.5) * 3.0,
                            (Math.random() - 0.5) * 3.0
                    );

                    handle.addLinearAndAngularVelocity(debrisVelocity, angularVelocity);
                }
            }

            return debrisSubLevel;

        } catch (Exception e) {
            // Returning null makes trySnap log a warning as well and return NONE.
            LOGGER.error("[SableImpact] Failed to assemble debris at {}: {}", anchor, e.getMessage());
            return null;
        }
    }
}
