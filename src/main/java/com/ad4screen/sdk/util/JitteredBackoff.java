/*
 * Computes retry delays. reset sets the base to the initial delay and the delay to 0. Each advance
 * multiplies the base until it would pass the maximum, then picks a random delay around it, and
 * getDelay stays 0 until the first advance.
 */
package com.ad4screen.sdk.util;

/**
 * Jittered backoff strategy implementation.
 */
public class JitteredBackoff implements Backoff {

    /**
     * Returns an int within about base ± jitter·base: for base 20000 and jitter 0.5 the result is
     * 10000 to 30000 after truncation.
     */
    private static int randomize(double jitter, int base) {
        double halfJit = jitter * ((double)base);
        return (int)(((double)base) - halfJit + (Math.random() * ((double)base + halfJit - ((double)base - halfJit) + 1.0D)));
    }

    private int initialDelay;

    private double jitter;

    private double multiplier;

    private int delay;

    private int base;
    private int maxDelay;

    private JitteredBackoff(Builder builder) {
        this.initialDelay = builder.initialDelay;
        this.jitter = builder.jitter;
        this.multiplier = builder.multiplier;
        this.maxDelay=builder.maxDelay;

        reset();
    }

    @Override
    public final void reset() {
        base = initialDelay;
        delay = 0;
    }

    /**
     * Grows the base delay up to the maximum and picks a jittered delay around it
     */
    @Override
    public void advance() {
        //not over max
        if (base < (maxDelay / multiplier)) {
            // With the builder defaults, advances give bases 20000, 40000, 80000 and 160000; since
            // 160000 is not below 300000/2, the next advance jumps straight to 300000.
            base = (int) (base * multiplier);
        }
        else {
            base=maxDelay;
        }
        delay = randomize(jitter, base);
    }

    @Override
    public long getDelay() {
        return delay;
    }

    public static class Builder {

        private int initialDelay = 10000;

        private double jitter = 0.5D;

        private double multiplier = 2.0D;
        private int maxDelay = 300000;

        public Builder setInitialDelay(int initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setJitter(double jitter) {
            // Jitter is clamped to the range 0 to 1; the other builder values are taken as given.
            if (jitter < 0.0D) {
                this.jitter = 0.0D;
            } else if (jitter > 1.0D) {
                this.jitter = 1.0D;
            } else {
                this.jitter = jitter;
            }
            return this;
        }

        public Builder setMultiplier(double multiplier) {
            this.multiplier = multiplier;
            return this;
        }
        public Builder setMaxDelay(int maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public JitteredBackoff build() {
            return new JitteredBackoff(this);
        }
    }


}
