// Stand-in for Minecraft's SoundEvents: sounds are named by their id.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final String ANVIL_USE = "minecraft:block.anvil.use";
}
