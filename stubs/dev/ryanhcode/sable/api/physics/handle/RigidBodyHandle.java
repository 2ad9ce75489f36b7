// Stand-in for Sable's RigidBodyHandle: a ship's velocities in the physics engine.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;

public class RigidBodyHandle {
    private final ServerSubLevel body;
    public final Vector3d linearVelocity = new Vector3d();
    public final Vector3d angularVelocity = new Vector3d();

    public RigidBodyHandle(ServerSubLevel body) {
        this.body = body;
    }

    /** Valid while its ship is in the level. */
    public boolean isValid() {
        return SubLevelContainer.getContainer(body.getLevel()).getAllSubLevels().contains(body);
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linearVelocity);
    }

    public void addLinearAndAngularVelocity(Vector3d linear, Vector3d angular) {
        linearVelocity.add(linear);
        angularVelocity.add(angular);
    }
}
