package com.albeno.global.utils;

import taltetra.RandomSampler;

/**
 * Draws a chance: true with the given probability (0 never, 1 always).
 */
public class ProbabilityChecker {

    public static boolean check(float probability) {
        return RandomSampler.shouldSample(probability);
    }

    public static boolean hit(float probability) {
        return RandomSampler.shouldSample(probability);
    }
}
