package com.pelvavex.sableimpact.example;

import com.pelvavex.sableimpact.SableImpact;
import com.pelvavex.sableimpact.SableImpactClient;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Vector3d;

/**
 * Example that plays the host's part (NeoForge loading the mod, a server with a
 * Sable ship) and shows a ship hitting a stone wall. Arguments: datapack folders.
 * Not part of the mod's jar.
 */
public final class ExampleHost {

    /** Loads the mod as NeoForge would, on both sides, and starts the server. */
    public static ModContainer start(List<Path> packs) {
        // A fresh mod bus that plays the part of the one NeoForge hands to the mod constructor.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new SableImpact(modBus, container);
        new SableImpactClient(container);
        // Registering the class subscribes its static @SubscribeEvent methods, the way the
        // annotation's automatic registration would.
        modBus.register(SableImpactClient.class); // as @EventBusSubscriber does
        // The lifecycle events are posted only after both constructors have run, so that handlers
        // added in them receive the events.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // The first reload comes before ServerStartingEvent, so materials are already loaded when
        // server-start handlers run.
        reload(packs);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return container;
    }

    /** A datapack reload over the mod's own resources and the given pack folders. */
    public static void reload(List<Path> packs) {
        List<Path> all = new ArrayList<>();
        // The mod's own resources are always included, so a reload with no packs still loads its
        // c:obsidians material.
        all.add(Path.of("src/main/resources"));
        all.addAll(packs);
        ResourceManager resources = new ResourceManager(all);
        // Each call posts a new event and runs every listener collected from it; the loader test
        // shows that a later reload drops materials from packs no longer given.
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(l -> l.reload(resources));
    }

    /** Makes a ship of the blocks, moving at the velocity. */
    public static ServerSubLevel launch(ServerLevel level, List<BlockPos> blocks, Vector3d velocity) {
        // These are inclusive min and max corners; for the ship in main they are (0, 62, -1) to
        // (4, 64, 1). An empty list throws from orElseThrow.
        BoundingBox3i bounds = new BoundingBox3i(
                blocks.stream().mapToInt(BlockPos::getX).min().orElseThrow(),
                blocks.stream().mapToInt(BlockPos::getY).min().orElseThrow(),
                blocks.stream().mapToInt(BlockPos::getZ).min().orElseThrow(),
                blocks.stream().mapToInt(BlockPos::getX).max().orElseThrow(),
                blocks.stream().mapToInt(BlockPos::getY).max().orElseThrow(),
                blocks.stream().mapToInt(BlockPos::getZ).max().orElseThrow());
        // The set removes duplicate positions. The first block in the list is passed separately
        // from the rest.
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, blocks.get(0), new HashSet<>(blocks), bounds);
        // The ship only translates, with no spin.
        ship.handle.addLinearAndAngularVelocity(velocity, new Vector3d());
        return ship;
    }

    /** Game ticks: a physics tick, then a server tick. */
    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each game tick is one physics step of 1/20 s, taken before the server tick. The
            // post-physics impact handler therefore sets cracks before that tick's server handlers
            // run.
            SubLevelContainer.getContainer(level).physicsSystem().tick(1 / 20.0);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
    }

    public static void main(String[] args) {
        start(List.of(args).stream().map(Path::of).toList());

        // A stone wall at x = 10, and a ship of oak planks: a 3x3 plate with a 4-block beam in front
        ServerLevel level = new ServerLevel();
        // The wall is one block thick at x = 10 and spans 7 by 7 blocks (y 60-66, z -3 to 3).
        for (BlockPos pos : BlockPos.betweenClosed(10, 60, -3, 10, 66, 3)) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        List<BlockPos> shipBlocks = new ArrayList<>();
        // betweenClosed reuses one mutable position, so each position is copied with immutable()
        // before it is kept.
        BlockPos.betweenClosed(0, 62, -1, 0, 64, 1).forEach(pos -> shipBlocks.add(pos.immutable()));
        BlockPos.betweenClosed(1, 63, 0, 4, 63, 0).forEach(pos -> shipBlocks.add(pos.immutable()));
        for (BlockPos pos : shipBlocks) {
            level.setBlockAndUpdate(pos, Blocks.OAK_PLANKS.defaultBlockState());
        }
        // 24 blocks/s is 1.2 blocks per tick. The beam tip at x = 4 is 6 blocks short of the wall.
        ServerSubLevel ship = launch(level, shipBlocks, new Vector3d(24, 0, 0));
        System.out.println("Ship of " + shipBlocks.size() + " oak planks flies east at 24 blocks/s into a stone wall at x = 10.");

        tick(level, 20);

        System.out.println("Wall block in the beam's way (10, 63, 0): " + level.getBlockState(new BlockPos(10, 63, 0)).getBlock());
        // A beam that snaps off adds a debris ship, so more than one sub-level can be listed here.
        for (ServerSubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            System.out.println((sub == ship ? "Ship" : sub.getName()) + ": " + sub.blocks().size() + " blocks, velocity "
                    + sub.handle.getLinearVelocity(new Vector3d()).toString(java.text.NumberFormat.getInstance()));
        }
        Minecraft.getInstance().levelRenderer.destroyingBlocks.values().forEach(p ->
                System.out.println("Client shows crack stage " + p.stage() + " at " + p.pos()));
    }
}
