package com.pelvavex.sableimpact.physics;

import com.pelvavex.sableimpact.Config;
import com.pelvavex.sableimpact.CrackManager;
import com.pelvavex.sableimpact.analyzer.BeamSnapper;
import com.pelvavex.sableimpact.analyzer.LocalKineticAnalyzer;
import com.pelvavex.sableimpact.materials.KineticMaterial;
import com.pelvavex.sableimpact.materials.KineticMaterialRegistry;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns Sable's physics into impacts.
 *
 * <p>After each physics tick, a ship's sudden loss of speed since the last tick
 * is an impact with the synthetic energy {@code 0.5 * mass * lost² * impactMultiplier}.
 * The energy is shared between the contacts: each ship block with a world block
 * one block ahead along the ship's previous direction of travel.
 *
 * <ul>
 *   <li><b>Soft ground</b> (dirt, sand, leaves) is plowed away, and the ship gets
 *       back {@code 1 - earthTrenchDrain} of the speed those contacts took.</li>
 *   <li><b>Tier 1</b>, under the break threshold: both blocks crack (stages 1-8).</li>
 *   <li><b>Tier 2</b>, at or over it: the block breaks.</li>
 *   <li><b>Tier 3</b>, a BEAM ship block at or over it: the beam tries to snap off,
 *       and its anchors take the stress.</li>
 *   <li><b>Tier 4</b>, Catastrophe, ten times the threshold: an explosion as well.</li>
 * </ul>
 */
public final class KineticImpactCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger("SableImpact");

    /** Speed losses (blocks per second) below this are not impacts. */
    private static final double MIN_SPEED_LOSS = 1.0;

    /** Absorbed energy at this multiple of the break threshold is a Tier 4 Catastrophe. */
    private static final double CATASTROPHE_RATIO = 10.0;

    /** Each ship's linear velocity after the last physics tick. */
    private static final Map<UUID, Vector3d> LAST_VELOCITY = new ConcurrentHashMap<>();

    private KineticImpactCallback() {}

    @SubscribeEvent
    public static void onPostPhysicsTick(ForgeSablePostPhysicsTickEvent event) {
        SubLevelPhysicsSystem physics = event.getPhysicsSystem();
        ServerLevel level = physics.getLevel();
        // Copied: a snapped beam adds a debris ship while this runs.
        for (ServerSubLevel ship : List.copyOf(SubLevelContainer.getContainer(level).getAllSubLevels())) {
            RigidBodyHandle handle = physics.getPhysicsHandle(ship);
            if (handle == null || !handle.isValid()) continue;

            Vector3d previous = LAST_VELOCITY.get(ship.getUniqueId());
            // Only speed counts, not direction: turning at constant speed loses nothing, and
            // speeding up gives a negative loss. A ship's first tick has no previous velocity, so
            // it never counts as an impact.
            double lost = previous == null ? 0 : previous.length() - handle.getLinearVelocity(new Vector3d()).length();
            if (lost >= MIN_SPEED_LOSS) {
                // For example, mass 1, a loss of 40 and multiplier 1 give 0.5 * 1 * 1600 = 800.
                double energy = 0.5 * ship.getMassTracker().getMass() * lost * lost * Config.IMPACT_MULTIPLIER.get();
                // Here previous is non-null with length at least lost ≥ 1, so normalizing it never
                // divides by zero.
                impact(level, ship, handle, new Vector3d(previous).normalize(), lost, energy);
            }
            // Velocity is stored every tick, so each loss is measured against one tick only. A
            // slowdown of under 1 block/s per tick never counts as an impact.
            LAST_VELOCITY.put(ship.getUniqueId(), handle.getLinearVelocity(new Vector3d()));
        }
    }

    private static void impact(ServerLevel level, ServerSubLevel ship, RigidBodyHandle handle,
                               Vector3d travel, double lost, double energy) {
        Pose3d pose = ship.logicalPose();
        BoundingBox3i plot = ship.getPlot().getBoundingBox();

        // Contacts: {ship block in plot coordinates, world block ahead of it}
        List<BlockPos[]> contacts = new ArrayList<>();
        // The whole plot box is scanned, and air inside it is skipped.
        for (BlockPos plotPos : BlockPos.betweenClosed(plot.minX(), plot.minY(), plot.minZ(),
                plot.maxX(), plot.maxY(), plot.maxZ())) {
            if (level.getBlockState(plotPos).isAir()) continue;
            // The block centre is moved into the world, then one block along the unit travel
            // direction. For example, a centre at x 9.5 moving east gives 10.5, which is block x =
            // 10.
            Vector3d ahead = pose.transformPosition(new Vector3d(
                    plotPos.getX() + 0.5, plotPos.getY() + 0.5, plotPos.getZ() + 0.5)).add(travel);
            BlockPos worldPos = BlockPos.containing(ahead.x, ahead.y, ahead.z);
            if (!level.getBlockState(worldPos).isAir()) contacts.add(new BlockPos[]{plotPos.immutable(), worldPos});
        }
        // A loss of speed with no solid block ahead strikes nothing.
        if (contacts.isEmpty()) return;

        // Energy is split evenly: 800 over 4 contacts gives 200 each.
        double share = energy / contacts.size();
        // The way the obstacle comes into the ship, in world and in plot frame
        Vector3d hitDirection = new Vector3d(travel).negate();
        // LocalKineticAnalyzer is given the plot-frame direction because plotPos is in plot
        // coordinates.
        Vector3d plotHitDirection = pose.orientation().transformInverse(new Vector3d(hitDirection));
        LOGGER.debug("[SableImpact] Impact: ship {} lost {} speed, energy {} over {} contacts",
                ship.getUniqueId(), lost, energy, contacts.size());

        int soft = 0;
        for (BlockPos[] contact : contacts) {
            BlockPos plotPos = contact[0], worldPos = contact[1];
            BlockState ground = level.getBlockState(worldPos);
            // Soft ground is removed with drops. The ship block behind it takes no energy.
            if (ground.is(BlockTags.DIRT) || ground.is(BlockTags.SAND) || ground.is(BlockTags.LEAVES)) {
                level.destroyBlock(worldPos, true);
                soft++;
                continue;
            }

            KineticMaterial worldMaterial = KineticMaterialRegistry.getMaterial(ground);
            // The world block is both the struck and the explosion position. Its share is reduced
            // by its own damping.
            strike(level, worldPos, worldPos, true,
                    share * (1 - worldMaterial.damping()), threshold(worldMaterial));

            KineticMaterial shipMaterial = KineticMaterialRegistry.getMaterial(level.getBlockState(plotPos));
            LocalKineticAnalyzer.AnalysisResult analysis =
                    LocalKineticAnalyzer.analyzeLocally(level, plotPos, plotHitDirection, ship);
            double absorbed = share * (1 - shipMaterial.damping());
            // For example, a single stone block hit with 800 absorbs 760 (damping 0.05). Against a
            // threshold of 1200, the ratio is 0.63, which is stage 5.
            double threshold = threshold(shipMaterial) * analysis.strengthMultiplier();
            // Only beams at or over their threshold try to snap. A beam that fails to snap falls
            // through to an ordinary strike.
            if (analysis.type() == LocalKineticAnalyzer.StructureType.BEAM && absorbed >= threshold) {
                BeamSnapper.SnapResult snap = BeamSnapper.trySnap(level, plotPos, analysis, absorbed,
                        shipMaterial.strength(), ship, hitDirection);
                if (snap.didSnap()) {
                    for (BlockPos anchor : snap.anchorPositions()) {
                        // Anchor stress is measured against the anchor's plain material threshold,
                        // without the analyzer's strength multiplier. Anchors crack but never
                        // explode.
                        double ratio = snap.stressEnergy()
                                / threshold(KineticMaterialRegistry.getMaterial(level.getBlockState(anchor)));
                        CrackManager.setCrack(level, anchor.hashCode(), anchor, stage(ratio), false);
                    }
                    // A snapped block is not struck as well.
                    continue;
                }
            }
            strike(level, plotPos, worldPos, false, absorbed, threshold);
        }

        if (soft > 0) {
            // Speed is regained in proportion to the soft contacts. For example, a loss of 20 with
            // 1 of 1 contacts soft and a drain of 0.25 gives back 15.
            double regained = lost * soft / contacts.size() * (1 - Config.EARTH_TRENCH_DRAIN.get());
            // The regained speed is added along the old direction of travel, not the current one.
            handle.addLinearAndAngularVelocity(new Vector3d(travel).mul(regained), new Vector3d());
        }
    }

    /** Break threshold: the material's resistance times crackingThresholdMult. */
    private static double threshold(KineticMaterial material) {
        // For the fallback material (strength 3 * ENERGY_PER_RESISTANCE), this is 3 *
        // crackingThresholdMult.
        return material.strength() / KineticMaterial.ENERGY_PER_RESISTANCE * Config.CRACKING_THRESHOLD_MULT.get();
    }

    /** Tier 1 (stages 1-8 in proportion), or Tier 2 (9, breaks) at or over the threshold. */
    private static int stage(double ratio) {
        // Any ratio above 0 gives at least stage 1. Examples: 0.1 gives stage 1, 0.63 gives 5, and
        // 1 or more gives 9.
        return ratio >= 1 ? 9 : Math.max(1, (int) (ratio * 9));
    }

    /** Cracks or breaks the block; a Catastrophe explodes at the contact as well (Tier 4). */
    private static void strike(ServerLevel level, BlockPos pos, BlockPos worldPos, boolean isWorldBlock,
                               double absorbed, double threshold) {
        // A threshold of 0 with positive energy gives an infinite ratio: a capped explosion and
        // stage 9.
        double ratio = absorbed / threshold;
        if (ratio >= CATASTROPHE_RATIO) {
            // The radius grows as the square root of the ratio. A ratio of 10 gives 3.16, and the
            // result never exceeds maxExplosionRadius.
            float radius = (float) Math.min(Math.sqrt(ratio), Config.MAX_EXPLOSION_RADIUS.get());
            LOGGER.info("[SableImpact] Catastrophe at {}: explosion radius {}", worldPos, radius);
            // The explosion is centred on the world contact even when the struck block is the
            // ship's.
            level.explode(null, worldPos.getX() + 0.5, worldPos.getY() + 0.5, worldPos.getZ() + 0.5,
                    radius, Level.ExplosionInteraction.BLOCK);
        }
        // The crack is set after the explosion, which may already have removed the block.
        CrackManager.setCrack(level, pos.hashCode(), pos, stage(ratio), isWorldBlock);
    }
}
