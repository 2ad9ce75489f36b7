package com.pelvavex.sableimpact.analyzer;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classifies the structure around an impact point to determine how it
 * will respond to incoming damage.
 * <p>
 * Scans a small volume behind the impact point and classifies it as:
 * - Thin structures (beams) — high snap risk
 * - Medium walls (shells) — moderate resistance
 * - Dense clusters (armor) — high crush resistance
 */
public final class LocalKineticAnalyzer {

    private static final Logger LOGGER = LoggerFactory.getLogger("SableImpact");

    /** Maximum depth to scan along the impact vector */
    private static final int SCAN_DEPTH = 4;

    /** How many blocks to scan in each direction from the impact point */
    private static final int SCAN_RADIUS = 1;

    /**
     * Structure classification based on local geometry.
     */
    public enum StructureType {
        /** Thin beams/runs — easy to snap, low material integrity */
        BEAM,
        /** Medium walls — moderate resistance */
        SHELL,
        /** Dense armor cluster — high resistance to penetration */
        ARMOR
    }

    /**
     * Result of local kinetic analysis.
     *
     * @param type           Structure classification
     * @param supportRatio   Fraction of scanned positions that are solid (0.0 = empty, 1.0 = fully packed)
     * @param strengthMultiplier  Applied to material base strength
     * @param depthSolid     How many consecutive solid blocks detected along approach axis
     * @param primaryAxis    The dominant direction of the impact vector
     */
    public record AnalysisResult(
            StructureType type,
            double supportRatio,
            double strengthMultiplier,
            int depthSolid,
            Direction primaryAxis
    ) {}

    /**
     * Analyzes the local structure around an impact point.
     *
     * @param level       The server level
     * @param impactPos   World position of the impact
     * @param impactDirection  Direction the projectile was traveling
     * @param ship        The SubLevel being hit
     * @return Structural analysis result
     */
    public static AnalysisResult analyzeLocally(
            ServerLevel level,
            BlockPos impactPos,
            Vector3d impactDirection,
            SubLevel ship
    ) {
        // Determine primary scanning axis from impact direction
        Direction primaryAxis = getPrimaryAxis(impactDirection);

        // === Scan along impact vector (depth) ===
        int totalPositions = 0;
        // Every call scans 4 depths × 9 cells = 36 positions, so totalPositions is never zero.
        int filledPositions = 0;

        // Scan a square cross-section at each depth along the impact axis
        Direction.Axis mainAxis = primaryAxis.getAxis();
        Direction.Axis[] perpAxes = getPerpendicularAxes(mainAxis);

        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        int depthSolid = 0;
        // depthSolid counts only the unbroken solid run from the impact block. After the first air
        // block, the cross-section scan still continues.
        boolean depthBroken = false;

        // Depth scan — from impact point inward
        for (int depth = 0; depth < SCAN_DEPTH; depth++) {
            // Depth 0 is the impact block itself.
            BlockPos depthBase = impactPos.relative(primaryAxis, depth);
            if (!depthBroken) {
                BlockState depthState = level.getBlockState(depthBase);
                if (!depthState.isAir()) {
                    depthSolid++;
                } else {
                    depthBroken = true;
                }
            }

            // === Cross-section scan at this depth ===
            for (int u = -SCAN_RADIUS; u <= SCAN_RADIUS; u++) {
                for (int v = -SCAN_RADIUS; v <= SCAN_RADIUS; v++) {
                    // The probe is reset to depthBase for every cell, so the u and v offsets do
                    // not accumulate.
                    probe.set(depthBase);
                    offsetByAxis(probe, perpAxes[0], u);
                    offsetByAxis(probe, perpAxes[1], v);
                    totalPositions++;

                    BlockState state = level.getBlockState(probe);
                    if (!state.isAir()) {
                        filledPositions++;
                    }
                }
            }
        }

        // Calculate support ratio
        double supportRatio = totalPositions > 0
                ? (double) filledPositions / totalPositions
                : 0.0;

        // === Classify structure type ===
        StructureType type;
        double strengthMultiplier;

        // For example, 10 solid out of 36 gives 0.28 (BEAM), 18 out of 36 gives 0.5 (SHELL), and
        // 27 out of 36 gives 0.75 (ARMOR).
        if (supportRatio < 0.3) {
            type = StructureType.BEAM;
            strengthMultiplier = 0.4; // Beams have only 40% base effective strength
        } else if (supportRatio < 0.6) {
            type = StructureType.SHELL;
            strengthMultiplier = 0.7; // Shells are ~70% of base
        } else {
            type = StructureType.ARMOR;
            // The ARMOR multiplier ranges from 1.0 at a ratio of 0.6 up to 1.2 at a ratio of 1.0.
            strengthMultiplier = 1.0 + (supportRatio - 0.6) * 0.5; // Armor can exceed base
        }

        LOGGER.debug("[SableImpact] Analyzer @ {}: type={}, supportRatio={}, strengthMult={}, depthSolid={}",
                impactPos, type, supportRatio, strengthMultiplier, depthSolid);

        return new AnalysisResult(type, supportRatio, strengthMultiplier, depthSolid, primaryAxis);
    }

    /**
     * Determines the primary axis from an impact direction vector.
     */
    private static Direction getPrimaryAxis(Vector3d direction) {
        double absX = Math.abs(direction.x);
        double absY = Math.abs(direction.y);
        double absZ = Math.abs(direction.z);

        // Ties prefer X, then Y. A zero vector resolves to WEST, because x > 0 is false.
        if (absX >= absY && absX >= absZ) {
            return direction.x > 0 ? Direction.EAST : Direction.WEST;
        } else if (absY >= absX && absY >= absZ) {
            return direction.y > 0 ? Direction.UP : Direction.DOWN;
        } else {
            return direction.z > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Gets two perpendicular axes for cross-section scanning.
     */
    private static Direction.Axis[] getPerpendicularAxes(Direction.Axis mainAxis) {
        // The order of the two axes only swaps u and v. The scan is symmetric, so the result is
        // the same either way.
        return switch (mainAxis) {
            case X -> new Direction.Axis[]{Direction.Axis.Y, Direction.Axis.Z};
            case Y -> new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z};
            case Z -> new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Y};
        };
    }

    /**
     * Offsets a BlockPos by a value along a given axis.
     */
    private static void offsetByAxis(BlockPos.MutableBlockPos pos, Direction.Axis axis, int offset) {
        switch (axis) {
            case X -> pos.setX(pos.getX() + offset);
            case Y -> pos.setY(pos.getY() + offset);
            case Z -> pos.setZ(pos.getZ() + offset);
        }
    }

    private LocalKineticAnalyzer() {}
}
