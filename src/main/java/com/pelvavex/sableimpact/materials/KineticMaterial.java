package com.pelvavex.sableimpact.materials;

/**
 * Per-block-type kinetic properties.
 *
 * <p>Materials are loaded from JSON files in {@code data/<namespace>/kinetic_materials/}
 * via {@link KineticMaterialLoader}, or resolved as a fallback derived from
 * {@link net.minecraft.world.level.block.Block#getExplosionResistance()}.
 *
 * <h3>JSON format</h3>
 * <pre>
 * {
 *   "tag":      "c:obsidians",
 *   "damping":  0.15,
 *   "strength": 800000.0
 * }
 * </pre>
 *
 * <h3>Tag resolution</h3>
 * Tags in the {@code sableimpact:} namespace are built through
 * {@link KineticMaterialRegistry#tag(String)}; tags in any other namespace
 * keep their explicit namespace so cross-mod tags can be referenced.
 *
 * <p>The fallback formula when no tag is registered:
 * <pre>
 *   fallback_strength = max(0.1, explosionResistance) * ENERGY_PER_RESISTANCE
 *   fallback_damping  = FALLBACK_DAMPING  (conservative — don't damp unknown materials too hard)
 * </pre>
 *
 * @param damping  restitution coefficient in [0, 1].
 *                 0 = perfectly inelastic (deform fully, absorb all energy),
 *                 1 = perfectly elastic (no energy absorbed).
 * @param strength energy yield threshold; must be positive. Higher = more durable.
 */
public record KineticMaterial(double damping, double strength) {

    // ── Validation ──────────────────────────────────────────────────────────

    public KineticMaterial {
        // Both bounds are inclusive, so 0 and 1 are accepted. Any other value aborts construction,
        // and the loader catches that and counts it as an error.
        if (damping < 0.0 || damping > 1.0)
            throw new IllegalArgumentException(
                    "KineticMaterial damping must be in [0.0, 1.0], got: " + damping);
        // Zero is rejected along with negatives, so every material has a nonzero yield threshold.
        if (strength <= 0.0)
            throw new IllegalArgumentException(
                    "KineticMaterial strength must be positive, got: " + strength);
    }

    // ── Fallback generation ──────────────────────────────────────────────────

    /** Fallback damping used when no tag is registered for a block. */
    public static final double FALLBACK_DAMPING = 0.05;

    /**
     * Energy per unit of explosion resistance used in the fallback formula.
     * {@code strength = max(0.1, resistance) * ENERGY_PER_RESISTANCE}
     *
     * <ul>
     *   <li>Resistance 0.6  → 300</li>
     *   <li>Resistance 6    → 3 000</li>
     *   <li>Resistance 1200 → 600 000</li>
     * </ul>
     */
    public static final double ENERGY_PER_RESISTANCE = 500.0;

    /**
     * Build a conservative fallback material from a block's vanilla
     * explosion resistance value.
     */
    public static KineticMaterial fallbackFor(float vanillaResistance) {
        // The 0.1 floor keeps the result positive for zero or negative resistance, which the
        // constructor would otherwise reject. Resistance 0 gives 0.1 × 500 = 50.
        double effectiveResistance = Math.max(0.1, vanillaResistance);
        return new KineticMaterial(
                FALLBACK_DAMPING,
                effectiveResistance * ENERGY_PER_RESISTANCE
        );
    }
}
