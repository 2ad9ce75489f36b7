// Stand-in for Minecraft's Level: a map of block states, air where nothing is set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public enum ExplosionInteraction { NONE, BLOCK }

    /** Only server levels exist here. */
    public boolean isClientSide() {
        return false;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            return blocks.remove(pos) != null;
        }
        blocks.put(pos.immutable(), state);
        return true;
    }

    /** Removes the block; there are no drops here. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /** Destroys every block within the radius of the centre. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (BlockPos pos : BlockPos.betweenClosed(centre.getX() - r, centre.getY() - r, centre.getZ() - r,
                centre.getX() + r, centre.getY() + r, centre.getZ() + r)) {
            double dx = pos.getX() + 0.5 - x, dy = pos.getY() + 0.5 - y, dz = pos.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) destroyBlock(pos, true);
        }
    }
}
