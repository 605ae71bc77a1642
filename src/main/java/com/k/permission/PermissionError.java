package com.k.permission;

/**
 * Why a request could not run (for example, no way to show the system dialog).
 */
public class PermissionError {
    public final int code;
    public final String message;

    public PermissionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
