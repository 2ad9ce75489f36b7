// Stand-in for Sable's entry point: HELPER finds the ships of a level.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;

public final class Sable {
    public static final Sable HELPER = new Sable();

    /** The ship whose plot holds the section, or null. */
    public SubLevel getContaining(Level level, SectionPos section) {
        for (ServerSubLevel ship : SubLevelContainer.getContainer((ServerLevel) level).getAllSubLevels()) {
            BoundingBox3i plot = ship.getPlot().getBoundingBox();
            if (section.x() >= plot.minX() >> 4 && section.x() <= plot.maxX() >> 4
                    && section.y() >= plot.minY() >> 4 && section.y() <= plot.maxY() >> 4
                    && section.z() >= plot.minZ() >> 4 && section.z() <= plot.maxZ() >> 4) return ship;
        }
        return null;
    }

    /** The ships whose plot, placed in the world by their pose, reaches the box's centre. */
    public Iterable<SubLevel> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevel> found = new ArrayList<>();
        for (ServerSubLevel ship : SubLevelContainer.getContainer((ServerLevel) level).getAllSubLevels()) {
            BoundingBox3i plot = ship.getPlot().getBoundingBox();
            Vector3d p = ship.logicalPose().transformPositionInverse(new Vector3d(
                    (box.minX() + box.maxX()) / 2, (box.minY() + box.maxY()) / 2, (box.minZ() + box.maxZ()) / 2));
            if (p.x >= plot.minX() && p.x <= plot.maxX() + 1 && p.y >= plot.minY() && p.y <= plot.maxY() + 1
                    && p.z >= plot.minZ() && p.z <= plot.maxZ() + 1) found.add(ship);
        }
        return found;
    }
}
