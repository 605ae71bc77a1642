/*
 * Runs the same boost callback protocol as BoostWindowController, but adds a MemoryBoostView to a
 * caller's ViewGroup instead of a system window and forwards animation events to a caller's
 * listener. It calls the superclass's empty constructor, so the parent's own view, window and
 * receiver stay unset. It keeps its own copy of each state field, and every BoostCallback method
 * is overridden here to use them. It writes no preferences, registers no keep-alive and sends no
 * broadcast on completion.
 */
package com.albeno.security.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.albeno.security.pro.service.boost.BoostResultItem;
import com.albeno.security.pro.widget.BoostView;
import com.albeno.security.pro.widget.MemoryBoostView;

import java.util.List;

/**
 * Embedded BoostView controller used when boost animation is displayed in a container.
 */
public class EmbeddedBoostWindowController extends BoostWindowController {

    private BoostView boostView2;
    private ViewGroup container = null;
    private final WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();

    private boolean shown;
    private boolean screenOffPending = false;
    private boolean pendingHide2 = false;
    private boolean pendingShow2 = false;

    private static EmbeddedBoostWindowController sInstance2;
    private BoostView.BoostAnimationListener boostViewCallback = null;
    private Context context2 = null;

    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isShowing()) {
                    hide();
                }
            }

        }

    };

    @Override
    public void updateBoostText(String type, String text) {
        if (boostView2 != null) {
            boostView2.updateText(type, text);
        }
    }

    private BoostResultItem dataCallback2 = null;

    /**
     * container must be non-null; its context serves both the superclass call and the view.
     */
    public EmbeddedBoostWindowController(ViewGroup container, BoostView.BoostAnimationListener listener) {
        super(container.getContext());
        context2 = container.getContext();
        this.container = container;
        boostViewCallback = listener;
        initBoostView();
    }

    /**
     * Being private, this doesn't override the parent's initBoostView, which the empty super
     * constructor never calls.
     */
    private void initBoostView() {
        if (boostView2 != null) {
            return;
        }

        boostView2 = new MemoryBoostView(container.getContext());
        pendingShow2 = boostView2 == null;
        if (boostView2 != null) {
            ((MemoryBoostView) boostView2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            boostView2.setBoostViewCallback(new BoostView.BoostAnimationListener() {
                @Override
                public void onAnimationFinished() {
                    pendingShow2 = true;
                    dismissIfReady();

                    if (boostViewCallback != null) {
                        boostViewCallback.onAnimationFinished();
                    }
                }

                @Override
                public void onFinish(boolean directFinish) {
                    if (directFinish) {
                        hide();
                    }

                    if (dataCallback2 != null) {
                        dataCallback2.notifyDone();
                    }

                    if (boostViewCallback != null) {
                        boostViewCallback.onFinish(directFinish);
                    }

                }

                // A cancel reaches the outer listener as onAnimationFinished, not as a cancel.
                @Override
                public void onCancel() {
                    hide();

                    if (dataCallback2 != null) {
                        dataCallback2.notifyDone();
                    }

                    if (boostViewCallback != null) {
                        boostViewCallback.onAnimationFinished();
                    }
                }
            });
        }
    }

    /**
     * Applies the parent's rule to this class's own flags.
     */
    private void dismissIfReady() {
        if ((screenOffPending || pendingHide2) && pendingShow2) {
            pendingShow2 = false;
            hide();
        }
    }

    /**
     * Makes the container visible before adding the view; if either step throws, shown stays
     * false.
     */
    @Override
    public void show() {
        initBoostView();
        if (!isShowing() && boostView2 != null) {
            try {
                container.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams rootparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(boostView2.getBoostView(), rootparams);
                boostView2.setWindowShowing(true);
                shown = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the window controller, this touches no preference or keep-alive registration.
     * The view is taken out of the container, which stays for the next show.
     */
    @Override
    public void hide() {
        if (!isShowing()) {
            return;
        }
        if (boostView2 != null) {
            boostView2.release();
            try {
                boostView2.setWindowShowing(false);
                container.removeView(boostView2.getBoostView());
                boostView2 = null;
            } catch (Exception e) {
            }
        }
        shown = false;
        WindowCoverCallback.onBoostWindowRemoved();
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void onBoostProgress(String label, int index, int total, List<String> apps) {
        if (boostView2 != null) {
            boostView2.updateProgress(label, index, total, apps);
        }
    }

    @Override
    public void onBoostLabel(String label) {
        if (boostView2 != null) {
            boostView2.updateLabel(label);
        }
    }

    @Override
    public void onBoostStopped() {
        screenOffPending = true;
        dismissIfReady();
        dataCallback2 = null;
    }

    /**
     * Hides at once; dataCallback2 is cleared first, so it gets no notifyDone.
     */
    @Override
    public void onBoostCompleted(String label, int index, int total, List<String> apps, boolean close) {
        pendingHide2 = true;
        dataCallback2 = null;
        hide();
    }
    @Override
    public void onBoostAborted() {
        hide();

        if (dataCallback2 != null) {
            dataCallback2.notifyDone();
        }
    }

    @Override
    public void onBoostStart() {
        show();
    }

    /**
     * Only a non-empty item list shows the view here, with no alternate-mode exception. An empty
     * list sets pendingShow2, so a following stop passes dismissIfReady at once.
     */
    @Override
    public void onBoostPrepared(BoostResultItem itemData, List<String> boostedApps) {
        pendingShow2 = false;
        if ((itemData.items != null && !itemData.items.isEmpty())) {
            show();
        } else {
            pendingShow2 = true;
        }

        screenOffPending = false;
        pendingHide2 = false;
        this.dataCallback2 = itemData;

        if (boostView2 != null) {
            boostView2.setDatas(boostedApps);
        }
    }

    @Override
    public void onBoostIdle() {
        
    }

    @Override
    public void onBoostFailed() {
        hide();

        if (dataCallback2 != null) {
            dataCallback2.notifyDone();
        }
    }

    @Override
    public void onBoostInterrupted() {
        hide();

        if (dataCallback2 != null) {
            dataCallback2.notifyDone();
        }
    }

    /**
     * No receiver is registered by this class, so there is nothing to unregister.
     */
    @Override
    public void unregisterScreenReceiver() {
    }
}
