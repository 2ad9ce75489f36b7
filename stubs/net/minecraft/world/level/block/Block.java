// Stand-in for Minecraft's Block: explosion resistance, tags and the block's item, one state per block.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final float explosionResistance;
    final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);
    private final Item item = new Item(this);

    @SafeVarargs
    public Block(String name, float explosionResistance, TagKey<Block>... tags) {
        this.name = name;
        this.explosionResistance = explosionResistance;
        this.tags = Set.of(tags);
    }

    public static Block byItem(Item item) {
        // A null item throws NullPointerException here, where Minecraft's byItem gives air for it.
        return item.getBlock() != null ? item.getBlock() : Blocks.AIR;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return item;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return name;
    }
}
