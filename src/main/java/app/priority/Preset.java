/*
 * A value object holding a priority, a threshold and a duration in milliseconds, built through the
 * nested Builder. It has no setters, so values are fixed once built. Equality compares all three
 * fields, and hashCode combines the same three.
 */
package app.priority;

public class Preset {

    private long durationMs;
    private float threshold;
    private Priority priority;

    /**
     * MEDIUM priority, threshold 150 and 2500 ms, assigned in the static block below.
     */
    public static final Preset DEFAULT;

    static {
        new Preset.Builder()
                .setPriority(Priority.HIGH)
                .setThreshold(0F)
                .setDurationMs(500L)
                .build();

        DEFAULT = new Preset.Builder()
                .setPriority(Priority.MEDIUM)
                .setThreshold(150F)
                .setDurationMs(2500L)
                .build();

        new Preset.Builder()
                .setPriority(Priority.LOW)
                .setThreshold(500F)
                .setDurationMs(5000L)
                .build();
    }

    /**
     * Package-private, so code outside app.priority must go through Builder. The parameter order
     * differs from the builder's setters, but build() passes each field by name.
     */
    Preset(Priority priority, long durationMs, float threshold) {
        this.durationMs = durationMs;
        this.threshold = threshold;
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    public float getThreshold() {
        return threshold;
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Preset)) return false;

        Preset preset = (Preset) o;

        // Float.compare, unlike ==, counts NaN equal to NaN and tells -0.0f apart from 0.0f.
        return Float.compare(preset.threshold, threshold) == 0
                && durationMs == preset.durationMs
                && priority == preset.priority;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit duration into 32 bits by XORing its high half into its low half. For
        // example, 2500 ms has zero high bits and stays 2500.
        int result = (int)(durationMs ^ (durationMs >>> 32));
        // Both +0.0f and -0.0f compare equal to +0.0f here, so both hash to 0.
        result = 31 * result + (threshold != +0.0f ? Float.floatToIntBits(threshold) : 0);
        result = 31 * result + priority.hashCode();
        return result;
    }

    /**
     * Fields left unset keep Java defaults: null priority, 0 ms and threshold 0. Each setter
     * returns this for chaining, and each build() call makes a new Preset.
     */
    public static class Builder {

        private Priority priority;
        private long durationMs;
        private float threshold;

        public Preset build() {
            return new Preset(priority, durationMs, threshold);
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }
    }
}
