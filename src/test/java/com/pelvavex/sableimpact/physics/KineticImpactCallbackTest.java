/*
 * Runs KineticImpactCallback through whole flights. For each flight, fly builds an 11-by-11 wall
 * of the chosen block at x = 10, centred on the ship's z, turns the given positions into a stone
 * ship moving east, and runs 12 game ticks. The tests then read the wall, the ship's plot, any
 * debris ship and the crack stages. Each flight uses its own z band or height, because the level
 * is fresh per test but cracks are kept by position.
 */
package com.pelvavex.sableimpact.physics;

import static org.junit.jupiter.api.Assertions.*;

import com.pelvavex.sableimpact.Config;
import com.pelvavex.sableimpact.CrackManager;
import com.pelvavex.sableimpact.TestMod;
import com.pelvavex.sableimpact.analyzer.LocalKineticAnalyzer;
import com.pelvavex.sableimpact.analyzer.LocalKineticAnalyzer.StructureType;
import com.pelvavex.sableimpact.example.ExampleHost;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Stone ships flying east into a wall at x = 10, through the stand-in's physics ticks. */
class KineticImpactCallbackTest {
    private final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void start() {
        assertNotNull(TestMod.CONTAINER);
    }

    private ServerSubLevel fly(Block wall, List<BlockPos> shipBlocks, double speed) {
        int z = shipBlocks.get(0).getZ();
        BlockPos.betweenClosed(10, 58, z - 5, 10, 68, z + 5).forEach(p -> level.setBlockAndUpdate(p, wall.defaultBlockState()));
        shipBlocks.forEach(p -> level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        ServerSubLevel ship = ExampleHost.launch(level, shipBlocks, new Vector3d(speed, 0, 0));
        // Twelve ticks of 1/20 s each give 0.6 s, so even the slowest flight here, at 20 blocks/s,
        // covers 12 blocks and reaches the wall.
        ExampleHost.tick(level, 12);
        return ship;
    }

    @Test
    void slowHitCracksBothBlocks() {
        // A mass of 1 means the ship stopped dead (lost = 40). The figure of 760 out of 800 means
        // (1 − damping) is 0.95 for stone. On the wall, 760 / 3000 ≈ 0.25 gives (int) 2.28 = stage
        // 2. On the ship block, the threshold is stone's 3000 times an analyzer multiplier of 0.4;
        // 760 / 1200 ≈ 0.63 gives (int) 5.7 = stage 5. Since 760 stays under 1200, no snap is
        // tried.
        ServerSubLevel ship = fly(Blocks.STONE, List.of(new BlockPos(0, 63, 0)), 40);
        // energy 0.5 * 1 * 40² = 800, absorbed 760: 760 / 3000 of the wall's threshold, 760 / 1200 of the beam's
        assertEquals(2, TestMod.shownStage(new BlockPos(10, 63, 0)));
        assertEquals(5, TestMod.shownStage(ship.blocks().get(0)));
        // The server's stored stage matches what the client shows.
        assertEquals(5, CrackManager.getCrackStage(ship.blocks().get(0)));
    }

    @Test
    void hardHitBreaksBothBlocks() {
        List<BlockPos> blocks = new ArrayList<>();
        BlockPos.betweenClosed(0, 62, 19, 2, 64, 21).forEach(p -> blocks.add(p.immutable()));
        // A 3×3×3 stone cube at 60 blocks/s, whose nine front blocks each meet the wall.
        ServerSubLevel ship = fly(Blocks.STONE, blocks, 60);
        BlockPos.betweenClosed(10, 62, 19, 10, 64, 21).forEach(p -> assertTrue(level.getBlockState(p).isAir()));
        int front = ship.getPlot().getBoundingBox().maxX();
        // No ship block remains in the plot's front x layer, so the ship's front face broke as
        // well.
        assertTrue(ship.blocks().stream().noneMatch(p -> p.getX() == front));
        // The wall block just above the cube's top row, which was no contact, is still there.
        assertFalse(level.getBlockState(new BlockPos(10, 65, 20)).isAir());
    }

    @Test
    void plowsThroughDirtKeepingSpeed() {
        // A one-block ship at 20 blocks/s into dirt: the dirt ahead is plowed away, and as the
        // only contact it makes soft = contacts = 1.
        ServerSubLevel ship = fly(Blocks.DIRT, List.of(new BlockPos(0, 63, 40)), 20);
        assertTrue(level.getBlockState(new BlockPos(10, 63, 40)).isAir());
        // Only the dirt block ahead goes; the one above it was no contact.
        assertFalse(level.getBlockState(new BlockPos(10, 64, 40)).isAir());
        // This holds when the hit took all 20 blocks/s: regained = 20 × 1 / 1 × (1 − drain), added
        // along +x to the stopped ship.
        assertEquals(20 * (1 - Config.EARTH_TRENCH_DRAIN.get()), ship.handle.linearVelocity.x, 1e-9);
        // The ship block survives because the soft branch skips strike for the ship side.
        assertEquals(1, ship.blocks().size());
    }

    @Test
    void thinBeamSnapsOffAndCracksItsAnchor() {
        List<BlockPos> blocks = new ArrayList<>();
        BlockPos.betweenClosed(0, 62, 59, 0, 64, 61).forEach(p -> blocks.add(p.immutable()));
        BlockPos.betweenClosed(1, 63, 60, 4, 63, 60).forEach(p -> blocks.add(p.immutable()));
        // A 3×3 plate with a 4-block beam reaching east from its centre, at 32 blocks/s.
        ServerSubLevel ship = fly(Blocks.STONE, blocks, 32);

        List<ServerSubLevel> ships = SubLevelContainer.getContainer(level).getAllSubLevels();
        // The plate plus one debris ship; get(1) is the debris because it is added after the
        // launched ship.
        assertEquals(2, ships.size());
        // The plate keeps its 9 blocks, and the beam's 4 leave as debris flagged isDebris and
        // moving west at 20 blocks/s.
        assertEquals(9, ship.blocks().size());
        ServerSubLevel debris = ships.get(1);
        assertEquals(4, debris.blocks().size());
        assertTrue(debris.getUserDataTag().getBoolean("isDebris"));
        assertEquals(-20, debris.handle.linearVelocity.x, 1e-9);
        // stress 0.3 * 6323 on the plate's centre, of its threshold 3000
        var plot = ship.getPlot().getBoundingBox();
        // The anchor is the plate block behind the beam, at the plot's minimum x and middle z. Its
        // stress is 0.3 × 6323 ≈ 1897; divided by 3000 that is about 0.632, and (int) 5.69 gives
        // stage 5.
        BlockPos anchor = new BlockPos(plot.minX(), 63, plot.minZ() + 1);
        assertEquals(5, CrackManager.getCrackStage(anchor));
        assertEquals(5, TestMod.shownStage(anchor));
    }

    @Test
    void longThinBeamSnapsOffWhole() {
        List<BlockPos> blocks = new ArrayList<>();
        // A plate at x = −20 with a 20-block beam reaching to x = 0; at 60 blocks/s the whole beam
        // leaves as a single 20-block debris ship.
        BlockPos.betweenClosed(-20, 62, 119, -20, 64, 121).forEach(p -> blocks.add(p.immutable()));
        BlockPos.betweenClosed(-19, 63, 120, 0, 63, 120).forEach(p -> blocks.add(p.immutable()));
        fly(Blocks.STONE, blocks, 60);
        assertEquals(20, SubLevelContainer.getContainer(level).getAllSubLevels().get(1).blocks().size());
    }

    @Test
    void catastropheExplodesWithinTheRadiusCap() {
        // Caps the blast radius at 1.5 for this flight; finally sets it back to 4.0 for the tests
        // after.
        Config.MAX_EXPLOSION_RADIUS.set(1.5);
        try {
            // One block at 300 blocks/s gives a ratio of 14.25, over CATASTROPHE_RATIO 10, so
            // strike explodes with radius min(3.8, 1.5) = 1.5 at the contact.
            fly(Blocks.STONE, List.of(new BlockPos(-40, 63, 80)), 300);
        } finally {
            Config.MAX_EXPLOSION_RADIUS.set(4.0);
        }
        // uncapped, the radius would be sqrt(14.25) = 3.8
        assertTrue(level.getBlockState(new BlockPos(10, 64, 80)).isAir());
        // The explosion is centred at (10.5, 63.5, 80.5). The block one above the contact is gone,
        // while the one two above is kept.
        assertFalse(level.getBlockState(new BlockPos(10, 65, 80)).isAir());
    }

    @Test
    void analyzerClassifiesBeamShellAndArmor() {
        // A row of 4 along x, a 2×3×3 block and a 4×3×3 block, spaced apart in height so none
        // touch; each is probed at x = 0 with a direction pointing east.
        BlockPos.betweenClosed(0, 100, 0, 3, 100, 0).forEach(p -> level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        BlockPos.betweenClosed(0, 109, -1, 1, 111, 1).forEach(p -> level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        BlockPos.betweenClosed(0, 119, -1, 3, 121, 1).forEach(p -> level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        Vector3d east = new Vector3d(1, 0.2, 0);
        // No ship is passed; the analyzer is given only the level and a position.
        assertEquals(StructureType.BEAM, LocalKineticAnalyzer.analyzeLocally(level, new BlockPos(0, 100, 0), east, null).type());
        assertEquals(StructureType.SHELL, LocalKineticAnalyzer.analyzeLocally(level, new BlockPos(0, 110, 0), east, null).type());
        var armor = LocalKineticAnalyzer.analyzeLocally(level, new BlockPos(0, 120, 0), east, null);
        assertEquals(StructureType.ARMOR, armor.type());
        // Armor is 20% stronger, and depthSolid counts the 4 solid blocks along x through the
        // probed block.
        assertEquals(1.2, armor.strengthMultiplier(), 1e-9);
        assertEquals(4, armor.depthSolid());
    }
}
