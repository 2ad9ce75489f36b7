// Stand-in for Sable's ServerSubLevel: a ship whose blocks live in its plot, a region of the
// same level far from the world's blocks. Its mass is one unit per block.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevel extends SubLevel {
    private final UUID uniqueId = UUID.randomUUID();
    private final ServerLevel level;
    private final BoundingBox3i plotBounds;
    public final RigidBodyHandle handle = new RigidBodyHandle(this);
    private CompoundTag userDataTag;
    private String name;

    public ServerSubLevel(ServerLevel level, BoundingBox3i plotBounds, Pose3d pose) {
        super(pose);
        this.level = level;
        this.plotBounds = plotBounds;
    }

    public interface Plot {
        BoundingBox3i getBoundingBox();
    }

    public interface MassTracker {
        double getMass();
    }

    public ServerLevel getLevel() { return level; }
    public UUID getUniqueId() { return uniqueId; }
    public Plot getPlot() { return () -> plotBounds; }
    public CompoundTag getUserDataTag() { return userDataTag; }
    public void setUserDataTag(CompoundTag tag) { userDataTag = tag; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public MassTracker getMassTracker() {
        return () -> blocks().size();
    }

    /** The plot's blocks. */
    public java.util.List<BlockPos> blocks() {
        java.util.List<BlockPos> blocks = new java.util.ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(plotBounds.minX(), plotBounds.minY(), plotBounds.minZ(),
                plotBounds.maxX(), plotBounds.maxY(), plotBounds.maxZ())) {
            if (!level.getBlockState(pos).isAir()) blocks.add(pos.immutable());
        }
        return blocks;
    }
}
