package org.solrirel.litebrowser.adblock;

/**
 * The page side of ad blocking: the object the page's scripts report hidden ads to.
 */
public interface AdBlockEngine {

    interface AdBlockEngineListener {
        void onBlocked(String url, int count);
    }

    void setListener(AdBlockEngineListener listener);

    void release();
}
