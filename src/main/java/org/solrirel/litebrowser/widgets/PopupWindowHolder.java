/*
 * Dismisses the held PopupWindow when one is set and does nothing otherwise.
 */
package org.solrirel.litebrowser.widgets;

import android.widget.PopupWindow;

public class PopupWindowHolder {

    private PopupWindow popup;

    public void dismissPopup(){
        if (popup != null){
            popup.dismiss();
        }
    }
}
