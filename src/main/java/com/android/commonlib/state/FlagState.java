package com.android.commonlib.state;

/**
 * A one-shot flag that its holder sets and a reader clears once it has acted on it.
 */
public interface FlagState {
    boolean isFlagSet();

    void clearFlag();
}
