/*
 * Stand-in for the Ultron SDK's info record (outside code, not served here).
 */
package com.ultron.sdk.model;

public class UltronInfo {
}
