/*
 * Supplies a single name string; SecurityScanner.init hands an implementation to
 * NameProviderRegistry.register.
 */
package com.albeno.security;

public interface NameProvider {
    String getName();
}
