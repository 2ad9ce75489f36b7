// Stand-in for Sable's physics system, plain: each ship moves by its velocity, in steps of at most
// one block, and stops (losing its velocity) where a ship block would enter a world block; then
// ForgeSablePostPhysicsTickEvent is posted, as Sable does.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;

public class SubLevelPhysicsSystem {
    private final ServerLevel level;

    public SubLevelPhysicsSystem(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return subLevel.handle;
    }

    public void tick(double timeStep) {
        for (ServerSubLevel ship : List.copyOf(SubLevelContainer.getContainer(level).getAllSubLevels())) {
            Vector3d velocity = ship.handle.linearVelocity;
            Vector3d step = new Vector3d(velocity).mul(timeStep);
            int steps = (int) Math.ceil(step.length());
            step.div(Math.max(steps, 1));
            for (int i = 0; i < steps; i++) {
                ship.logicalPose().position().add(step);
                if (hitsWorld(ship)) {
                    ship.logicalPose().position().sub(step);
                    velocity.zero();
                    break;
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ForgeSablePostPhysicsTickEvent(this, timeStep));
    }

    private boolean hitsWorld(ServerSubLevel ship) {
        for (BlockPos plotPos : ship.blocks()) {
            Vector3d world = ship.logicalPose().transformPosition(
                    new Vector3d(plotPos.getX() + 0.5, plotPos.getY() + 0.5, plotPos.getZ() + 0.5));
            if (!level.getBlockState(BlockPos.containing(world.x, world.y, world.z)).isAir()) return true;
        }
        return false;
    }
}
