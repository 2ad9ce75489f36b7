// Stand-in for Minecraft's ServerLevel in a single-player game: block-breaking progress goes
// straight to the client's LevelRenderer; sounds and particles are kept as the effects played.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<String> effects = new ArrayList<>();

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        Minecraft.getInstance().levelRenderer.destroyBlockProgress(breakerId, pos, progress);
    }

    public void sendParticles(String type, double x, double y, double z, int count,
                              double xDist, double yDist, double zDist, double speed) {
        effects.add(type);
    }

    public void playSound(Player except, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
        effects.add(sound);
    }
}
