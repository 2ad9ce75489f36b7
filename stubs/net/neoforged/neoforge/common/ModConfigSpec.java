// Stand-in for NeoForge's ModConfigSpec: a value holds its default until set, and is set only within its range.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(path, defaultValue, min, max);
        }

        /**
         * The built spec here keeps none of the defined values or comments, unlike NeoForge, whose
         * built spec holds them.
         */
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class DoubleValue {
        private final String path;
        private final double min, max;
        private double value;

        DoubleValue(String path, double value, double min, double max) {
            this.path = path;
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public Double get() {
            return value;
        }

        public void set(double value) {
            if (value < min || value > max) throw new IllegalArgumentException(path + " out of range: " + value);
            this.value = value;
        }
    }
}
