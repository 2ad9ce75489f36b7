// Stand-in for Sable's SubLevelAssemblyHelper: moves blocks into a new ship's plot, keeping their
// world positions through the new pose (blocks taken from a ship keep that ship's placement).
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SubLevelAssemblyHelper {
    /** Plots lie this far apart along x, far from the world's blocks. */
    private static final int PLOT_SPACING = 1 << 20;
    private static int plotCount;

    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, Set<BlockPos> blocks,
                                                BoundingBox3i bounds) {
        BlockPos shift = new BlockPos(PLOT_SPACING * ++plotCount - bounds.minX(), 0, -bounds.minZ());
        SubLevel parent = Sable.HELPER.getContaining(level, SectionPos.of(anchor));
        Vector3d centre = new Vector3d(bounds.minX() + bounds.maxX() + 1, bounds.minY() + bounds.maxY() + 1,
                bounds.minZ() + bounds.maxZ() + 1).mul(0.5);
        Vector3d rotationPoint = new Vector3d(centre).add(shift.getX(), shift.getY(), shift.getZ());
        Pose3d pose = parent == null
                ? new Pose3d(centre, new Quaterniond(), rotationPoint)
                : new Pose3d(parent.logicalPose().transformPosition(centre),
                        new Quaterniond(parent.logicalPose().orientation()), rotationPoint);
        for (BlockPos pos : blocks) {
            level.setBlockAndUpdate(pos.offset(shift.getX(), shift.getY(), shift.getZ()), level.getBlockState(pos));
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
        ServerSubLevel ship = new ServerSubLevel(level, new BoundingBox3i(bounds.minX() + shift.getX(), bounds.minY(),
                0, bounds.maxX() + shift.getX(), bounds.maxY(), bounds.maxZ() + shift.getZ()), pose);
        SubLevelContainer.getContainer(level).getAllSubLevels().add(ship);
        return ship;
    }
}
