// Stand-in for Minecraft's Blocks: air and the few blocks the example and tests build with,
// with their vanilla explosion resistances and tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F);
    /**
     * Vanilla tags stone and planks; these carry none.
     */
    public static final Block STONE = new Block("stone", 6.0F);
    public static final Block OAK_PLANKS = new Block("oak_planks", 3.0F);
    public static final Block DIRT = new Block("dirt", 0.5F, BlockTags.DIRT);
    public static final Block OBSIDIAN = new Block("obsidian", 1200.0F,
            TagKey.create(Registries.BLOCK, ResourceLocation.parse("c:obsidians")),
            TagKey.create(Registries.BLOCK, ResourceLocation.parse("minecraft:dragon_immune")));
}
