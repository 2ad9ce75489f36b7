// Stand-in for Minecraft's LevelRenderer: keeps the block-breaking stage shown for each breaker.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class LevelRenderer {
    public record Progress(BlockPos pos, int stage) {
    }

    public final Map<Integer, Progress> destroyingBlocks = new HashMap<>();

    /** Shows the stage at the position; a stage outside 0..9 removes the breaker's entry. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int stage) {
        if (stage >= 0 && stage < 10) {
            destroyingBlocks.put(breakerId, new Progress(pos, stage));
        } else {
            destroyingBlocks.remove(breakerId);
        }
    }
}
