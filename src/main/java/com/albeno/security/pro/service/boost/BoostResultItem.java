package com.albeno.security.pro.service.boost;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of one boost, handed to the boost animation; the animation calls notifyDone when it
 * has finished showing them.
 */
public class BoostResultItem {
    public List<String> items = new ArrayList<>();
    private Runnable doneCallback;

    public void setDoneCallback(Runnable doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void notifyDone() {
        Runnable callback = doneCallback;
        doneCallback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
