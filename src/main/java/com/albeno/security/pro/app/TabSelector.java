/*
 * Tracks which of three tabs are selected and posts a per-tab event to the default EventBus.
 * setSelected ignores indices outside 0 to 2. canSelectTab reports whether a tab may be selected;
 * when forward is true, it also posts the event of each selected lower tab, from the highest index
 * down.
 */
package com.albeno.security.pro.app;

import org.greenrobot.eventbus.EventBus;

import taltetra.FirstTabEvent;
import taltetra.SecondTabEvent;
import taltetra.ThirdTabEvent;

public class TabSelector {

    private TabSelector() {}

    private static class SingletonHolder {
        private static final TabSelector INSTANCE = new TabSelector();
    }

    public static TabSelector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static and public, so every caller shares and can write this state.
     */
    public static boolean[] selectedTabs = new boolean[3];

    public void setSelected(int index, boolean selected) {
        if (index < 3 && index > -1) {
            selectedTabs[index] = selected;
        }
    }

    public void postTabEvent(int index) {
        switch (index) {
            case 0:
                EventBus.getDefault().post(new FirstTabEvent());
                break;
            case 1:
                EventBus.getDefault().post(new SecondTabEvent());
                break;
            case 2:
                EventBus.getDefault().post(new ThirdTabEvent());
                break;
            default:
                break;
        }
    }

    public boolean canSelectTab(int toSelect, boolean forward) {
        // false if any tab after 'toSelect' is selected
        boolean res = true;
        // For example, with tabs {true, false, true}, toSelect 1 sees tab 2 and returns false,
        // while toSelect 2 finds no later tab and returns true.
        for (int i = toSelect + 1; i < selectedTabs.length; ++i) {
            if (selectedTabs[i]) {
                res = false;
            }
        }

        if (forward) {
            // For example, toSelect 2 with tabs 0 and 1 selected posts SecondTabEvent and then
            // FirstTabEvent; these posts never change the result.
            for (int i = toSelect - 1; i >= 0; --i) {
                if (selectedTabs[i]) {
                    // send event
                    postTabEvent(i);
                }
            }
        }

        return res;
    }
}
