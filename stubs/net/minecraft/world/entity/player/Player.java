// Stand-in for Minecraft's Player: an entity in survival or creative mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final boolean creative;

    public Player(Level level, double x, double y, double z, boolean creative) {
        super(level, x, y, z);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }
}
