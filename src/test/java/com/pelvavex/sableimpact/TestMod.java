package com.pelvavex.sableimpact;

import com.pelvavex.sableimpact.example.ExampleHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.ModContainer;

/** The mod, started once for all tests as the example host starts it. */
public final class TestMod {
    public static final ModContainer CONTAINER = ExampleHost.start(List.of());

    /** The crack stage the client shows at the position (breaker id: its hash), or -1. */
    public static int shownStage(BlockPos pos) {
        var progress = Minecraft.getInstance().levelRenderer.destroyingBlocks.get(pos.hashCode());
        // The position is checked because different positions can share a hash key.
        return progress != null && progress.pos().equals(pos) ? progress.stage() : -1;
    }
}
