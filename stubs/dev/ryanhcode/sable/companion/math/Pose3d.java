// Stand-in for Sable's Pose3d: where a sub-level's plot stands in the world. A plot point p is at
// orientation * (p - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
    /** Plot to world, in place. */
    public Vector3d transformPosition(Vector3d point) {
        return orientation.transform(point.sub(rotationPoint)).add(position);
    }

    /** World to plot, in place. */
    public Vector3d transformPositionInverse(Vector3d point) {
        return orientation.transformInverse(point.sub(position)).add(rotationPoint);
    }
}
