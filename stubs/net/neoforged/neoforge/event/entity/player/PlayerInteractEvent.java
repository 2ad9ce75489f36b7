// Stand-in for NeoForge's PlayerInteractEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge, these events carry no hand, face or hit result and do not extend PlayerEvent.
 */
public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final BlockPos pos;
    private final ItemStack itemStack;

    protected PlayerInteractEvent(Player player, BlockPos pos, ItemStack itemStack) {
        this.player = player;
        this.pos = pos;
        this.itemStack = itemStack;
    }

    public Player getEntity() { return player; }
    public Level getLevel() { return player.level(); }
    public BlockPos getPos() { return pos; }
    public ItemStack getItemStack() { return itemStack; }

    /** A right click on a block with the item in hand. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, pos, itemStack);
        }
    }
}
