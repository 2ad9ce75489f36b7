/*
 * Tests CrackManager through the mod's event handlers and the client's breaking-progress map,
 * which TestMod.shownStage reads. The cases cover five behaviours: stages add up per position and
 * the ninth breaks the block; world cracks decay on server ticks; ship cracks last as long as
 * their ship; right-clicking with the cracked block's own item repairs it; breaking a block drops
 * its crack. Crack state outlives each test's fresh level, so every test places its stone at its
 * own x.
 */
package com.pelvavex.sableimpact;

import static org.junit.jupiter.api.Assertions.*;

import com.pelvavex.sableimpact.example.ExampleHost;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each test cracks its own positions: cracks are tracked by position alone. */
class CrackManagerTest {
    /**
     * JUnit builds a new instance, and so a new empty level, for each test method.
     */
    private final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void start() {
        // Reading CONTAINER runs TestMod's static initialiser, which starts the mod once for the
        // whole run; every test class reuses that start.
        assertNotNull(TestMod.CONTAINER);
    }

    /**
     * Places stone at (x, 64, 0); each test picks its own x so its crack never meets another
     * test's.
     */
    private BlockPos stone(int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        return pos;
    }

    /**
     * Posts only ServerTickEvent.Post, with no physics tick, so ships stay put and only
     * tick-driven crack work runs.
     */
    private static void serverTicks(int ticks) {
        for (int i = 0; i < ticks; i++) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /**
     * Clicks as a player standing two blocks east of the block; the posted event is returned so
     * the test can see whether a handler cancelled it.
     */
    private PlayerInteractEvent.RightClickBlock rightClick(BlockPos pos, ItemStack held, boolean creative) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                new ServerPlayer(level, pos.getX() + 2, 64, 0, creative), pos, held));
    }

    /**
     * Stages add per position: 3 + 4 shows 7, and 2 more reaches 9, which breaks the block and
     * drops both the server entry and the client display.
     */
    @Test
    void stagesAddUpAndTheNinthBreaksTheBlock() {
        BlockPos pos = stone(100);
        CrackManager.setCrack(level, pos.hashCode(), pos, 3, true);
        CrackManager.setCrack(level, pos.hashCode(), pos, 4, true);
        assertEquals(7, TestMod.shownStage(pos));
        CrackManager.setCrack(level, pos.hashCode(), pos, 2, true);
        assertTrue(level.getBlockState(pos).isAir());
        assertEquals(-1, TestMod.shownStage(pos));
        assertEquals(-1, CrackManager.getCrackStage(pos));
    }

    /**
     * With stage 2 on a world block, tick 799 still shows 2, tick 800 lowers it to 1, and tick
     * 1600 removes it.
     */
    @Test
    void worldCracksDecayEvery800Ticks() {
        BlockPos pos = stone(101);
        CrackManager.setCrack(level, pos.hashCode(), pos, 2, true);
        serverTicks(799);
        assertEquals(2, TestMod.shownStage(pos));
        serverTicks(1);
        assertEquals(1, TestMod.shownStage(pos));
        serverTicks(800);
        assertEquals(-1, TestMod.shownStage(pos));
        assertEquals(-1, CrackManager.getCrackStage(pos));
    }

    @Test
    void shipCracksReachTheClientAndGoWithTheirShip() {
        // The lone stone becomes a one-block ship at rest, and its crack is set at the plot
        // position with isWorldBlock false. The crack holds through 30 ticks while the ship is in
        // the container, and is gone within 30 ticks once the ship is removed from that list.
        ServerSubLevel ship = ExampleHost.launch(level, List.of(stone(102)), new Vector3d());
        BlockPos plotPos = ship.blocks().get(0);
        CrackManager.setCrack(level, plotPos.hashCode(), plotPos, 4, false);
        assertEquals(4, TestMod.shownStage(plotPos));
        serverTicks(30);
        assertEquals(4, CrackManager.getCrackStage(plotPos));
        SubLevelContainer.getContainer(level).getAllSubLevels().remove(ship);
        serverTicks(30);
        assertEquals(-1, CrackManager.getCrackStage(plotPos));
    }

    @Test
    void ownBlockItemRepairsWorldAndShipCracks() {
        // A survival repair with two stones cancels the click, clears the crack, uses one stone
        // and records only the anvil sound; a creative repair uses none. The third case clicks a
        // ship block at its world position, which must reach the crack stored under its plot
        // position.
        BlockPos pos = stone(103);
        ItemStack stones = new ItemStack(Blocks.STONE.asItem(), 2);
        CrackManager.setCrack(level, pos.hashCode(), pos, 5, true);
        assertTrue(rightClick(pos, stones, false).isCanceled());
        assertEquals(-1, CrackManager.getCrackStage(pos));
        assertEquals(-1, TestMod.shownStage(pos));
        assertEquals(1, stones.getCount());
        assertEquals(List.of(SoundEvents.ANVIL_USE), level.effects);

        CrackManager.setCrack(level, pos.hashCode(), pos, 5, true);
        assertTrue(rightClick(pos, stones, true).isCanceled());
        assertEquals(1, stones.getCount());

        // a ship block, clicked at its world position
        BlockPos world = stone(104);
        BlockPos plotPos = ExampleHost.launch(level, List.of(world), new Vector3d()).blocks().get(0);
        CrackManager.setCrack(level, plotPos.hashCode(), plotPos, 5, false);
        assertTrue(rightClick(world, stones, false).isCanceled());
        assertEquals(-1, CrackManager.getCrackStage(plotPos));
        assertEquals(-1, TestMod.shownStage(plotPos));
        assertTrue(level.effects.contains(ParticleTypes.HAPPY_VILLAGER));
    }

    @Test
    void repairNeedsTheCrackedBlocksOwnItem() {
        BlockPos pos = stone(105);
        CrackManager.setCrack(level, pos.hashCode(), pos, 5, true);
        // Neither an empty hand nor planks repair stone: the event goes through, and the stage and
        // the item count stay unchanged.
        assertFalse(rightClick(pos, ItemStack.EMPTY, false).isCanceled());
        ItemStack planks = new ItemStack(Blocks.OAK_PLANKS.asItem(), 1);
        assertFalse(rightClick(pos, planks, false).isCanceled());
        assertEquals(5, CrackManager.getCrackStage(pos));
        assertEquals(1, planks.getCount());

        // the cracked block is gone: its entry is dropped
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        // Once the block is air, a click with stone is not cancelled, and the stale entry is gone.
        assertFalse(rightClick(pos, new ItemStack(Blocks.STONE.asItem(), 1), false).isCanceled());
        assertEquals(-1, CrackManager.getCrackStage(pos));
    }

    @Test
    void breakingACrackedBlockClearsItsCrack() {
        BlockPos pos = stone(106);
        CrackManager.setCrack(level, pos.hashCode(), pos, 3, true);
        // Posting a BreakEvent for the cracked position clears both the server entry and the
        // client display.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos));
        assertEquals(-1, CrackManager.getCrackStage(pos));
        assertEquals(-1, TestMod.shownStage(pos));
    }
}
