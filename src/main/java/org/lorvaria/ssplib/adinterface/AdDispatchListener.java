/*
 * Callback with one method for an ad being shown and one for a click.
 */
package org.lorvaria.ssplib.adinterface;

public interface AdDispatchListener {
    void show();

    void click();
}
