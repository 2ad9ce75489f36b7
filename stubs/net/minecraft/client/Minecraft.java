// Stand-in for Minecraft's client: the signed-in user and the level renderer.
package net.minecraft.client;

import net.minecraft.client.renderer.LevelRenderer;

public class Minecraft {
    private static Minecraft instance = new Minecraft("Dev");

    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final User user;

    /** Starts the client; the last one started is the instance. */
    public Minecraft(String userName) {
        this.user = new User(userName);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public record User(String name) {
        public String getName() {
            return name;
        }
    }
}
