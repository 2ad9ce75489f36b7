package com.pelvavex.sableimpact;

import net.neoforged.neoforge.common.ModConfigSpec;

// Contains impact-related config settings for SableImpact
public class Config {

    /**
     * Every value below is defined on this one builder, so all of them must come before SPEC is
     * built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Impact multiplier – base calculation for collision force strength
    public static final ModConfigSpec.DoubleValue IMPACT_MULTIPLIER = BUILDER
            .comment(
                    "Global multiplier applied to the synthetic impact force formula.",
                    "Higher values = more destructive collisions."
            )
            .defineInRange("impactMultiplier", 1.0, 0.0, 100.0);

    // Earth trench drain inverse multiplier for plowing through dirt/sand/leaves
    public static final ModConfigSpec.DoubleValue EARTH_TRENCH_DRAIN = BUILDER
            .comment(
                    "Fraction of inverse impulse applied when plowing through soft blocks (dirt, sand, leaves).",
                    "Lower values let the ship plow through with less speed loss."
            )
            .defineInRange("earthTrenchDrain", 0.1, 0.0, 1.0);

    // Cracking threshold multiplier for determining breakage threshold
    public static final ModConfigSpec.DoubleValue CRACKING_THRESHOLD_MULT = BUILDER
            .comment(
                    "Multiplier against block explosion resistance to compute the breaking threshold.",
                    "threshold = resistance * this value. Impacts below threshold only crack the block."
            )
            .defineInRange("crackingThresholdMult", 500.0, 1.0, 100000.0);

    // Maximum explosion radius for Tier 4 (Catastrophe) impacts
    public static final ModConfigSpec.DoubleValue MAX_EXPLOSION_RADIUS = BUILDER
            .comment("Hard cap on Tier 4 (Catastrophe) explosion radius to prevent server freezes.")
            .defineInRange("maxExplosionRadius", 4.0, 0.5, 16.0);

    /**
     * Must stay the last field, because build() only includes the values defined before it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
