// Stand-in for Sable's ServerSubLevelContainer: a level's ships and their physics system.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final SubLevelPhysicsSystem physicsSystem;

    ServerSubLevelContainer(ServerLevel level) {
        physicsSystem = new SubLevelPhysicsSystem(level);
    }

    /** The live list: a ship removed from it is gone. */
    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }
}
