package com.albeno.security.pro.service;

/**
 * The outcome of a boost.
 */
public class BoostResult {
    /**
     * items holds the stopped packages; freedMemory is their memory in KB.
     */
    public static class BoostResultItem extends com.albeno.security.pro.service.boost.BoostResultItem {
        public long freedMemory;
        public int processCount;
    }
}
