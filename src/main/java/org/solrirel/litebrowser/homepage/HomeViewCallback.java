/*
 * Callback passed to the search bar so it can have the home list slide up or back.
 */
package org.solrirel.litebrowser.homepage;

public interface HomeViewCallback {

    void animateRecycler(boolean focused);

}
