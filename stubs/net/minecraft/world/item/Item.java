// Stand-in for Minecraft's Item: here every item is a block's item.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class Item {
    private final Block block;

    public Item(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
