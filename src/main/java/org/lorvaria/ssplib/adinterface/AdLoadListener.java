/*
 * Callback that receives the loaded Adorder on success, or the pid and an int error code on
 * failure.
 */
package org.lorvaria.ssplib.adinterface;

import org.lorvaria.ssplib.addemo.Adorder;

public interface AdLoadListener {
    void loadSuccess(Adorder order);

    void loadFail(String pid, int error);
}
