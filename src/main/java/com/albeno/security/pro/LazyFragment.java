/*
 * Defers a fragment's data load until it is visible to the user and its activity has been created,
 * and then calls lazyLoad once. Either callback may arrive first: each one records its flag and
 * retries the check. A subclass can call loadIfReady(true) to load again.
 */
package com.albeno.security.pro;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean isVisibleToUser;
    protected boolean isViewCreated;
    protected boolean isDataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadIfReady(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;

        loadIfReady(false);
    }

    protected void loadIfReady(boolean forceLoad) {
        // forceLoad only skips the already-loaded test; a forced load still needs the fragment to
        // be visible and created.
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || forceLoad)) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    public abstract void lazyLoad();
}
