package com.albeno.security.pro.widget;

import android.view.View;

import java.util.List;

/**
 * The boost animation shown while processes are stopped, in an overlay window or in a screen.
 */
public interface BoostView {
    interface BoostAnimationListener {
        void onAnimationFinished();

        /** close: the view is done and its window may go. */
        void onFinish(boolean close);

        void onCancel();
    }

    void updateText(String type, String text);

    void setScreenOn(boolean screenOn);

    void setBoostViewCallback(BoostAnimationListener listener);

    View getBoostView();

    void setWindowShowing(boolean showing);

    void release();

    void updateProgress(String label, int index, int total, List<String> apps);

    void updateLabel(String label);

    /** The labels of the apps to stop; starts the animation. */
    void setDatas(List<String> apps);
}
