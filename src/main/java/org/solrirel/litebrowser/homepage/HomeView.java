/*
 * The home page container: it inflates a layout holding a RecyclerView, fills it through
 * HomePageAdapter, and keeps the adapter's search bar and top-sites views to configure them and
 * forward lifecycle calls. It is the adapter's HomeViewCallback, so it can slide the list up while
 * the search bar is focused and back when it is not. setController wires the menu button, top
 * sites and search bar to the BrowserController. The resume, pause, update, stop and clear calls
 * each pass through to the top-sites view only when it exists.
 */
package org.solrirel.litebrowser.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import taltetra.DensityUtils;
import taltetra.SharedPrefs;

import org.solrirel.R;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.main.BrowserController;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.widgets.HomeSearchBar;

public class HomeView extends FrameLayout implements HomeViewCallback{
    private Context context;
    private HomeSearchBar searchBar;
    private HomeTopSitesView topSitesView;
    private RecyclerView recyclerView;
    /**
     * Replaced in initViews by what SearchUtils reports for this device.
     */
    private boolean voiceSupport = true;

    private Bitmap thumbnail = null;

    private HomePageAdapter adapter;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Order matters: the adapter must exist before the search bar and top-sites view can be taken
     * from it, and the constructor runs this before onFinishInflate reads context.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.lite_home_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_home_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        // This view goes to the adapter as its callback, which passes it on to the search bar.
        adapter = new HomePageAdapter(this.context, this);
        recyclerView.setAdapter(adapter);

        voiceSupport = SearchUtils.isVoiceSearchSupported(context);

        searchBar = adapter.getSearchBar();
        searchBar.setVoiceSupport(voiceSupport);
        topSitesView = adapter.getTopSites();
        setBackgroundColor(context.getResources().getColor(R.color.lite_white));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Reads the stored fullscreen preference, defaulting to false, and applies the layout for
        // the current screen shape.
        boolean fullScreen = SharedPrefs.getBoolean(context, "sp_key_fullscreen_mode", false);
        updateLayoutForOrientation(fullScreen);
    }

    public void setController(final BrowserController controller) {
        // The address bar, with its menu button, is hidden on the home page: home has its own.
        findViewById(R.id.tv_home_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showMenu(v);
            }
        });

        if (topSitesView != null) {
            topSitesView.setController(controller);
        }

        if (searchBar != null) {
            searchBar.setController(controller);
        }
    }

    public void onResume() {
        resumeTopSites();
    }

    public void onPause() {
        pauseTopSites();
    }

    /**
     * Editing is typing in the search bar; ending it empties the bar and slides the list back.
     */
    public void setEditing(boolean editing) {
        // Passing true does nothing here; input focus is requested through focusSearchBar.
        if (!editing && searchBar != null) {
            searchBar.clearInputFocus();
        }
    }

    /** The home page came into view: its list starts from the top. */
    public void onShown() {
        // Clears any shift left by animateRecycler so the list is not drawn offset.
        recyclerView.setTranslationY(0);
        recyclerView.scrollToPosition(0);
    }

    public void update() {
        refreshTopSites();
    }

    /**
     * Behaves the same as refreshTopSites.
     */
    public void resumeTopSites() {
        if (topSitesView != null) {
            topSitesView.refresh();
        }
    }

    /**
     * Every branch sets the same 63 dp minimum height; only the portrait flag depends on the
     * screen shape, and autoFullScreen does not change the result.
     */
    public void updateLayoutForOrientation(boolean autoFullScreen) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int minHeight;
        final int screenHeight = dm.heightPixels;
        final int screensWidth = dm.widthPixels;
        minHeight = DensityUtils.dipToPx(context, 63f);
        // Treat the screen as portrait when it is clearly taller than wide
        if (screenHeight > screensWidth * 1.2) {
            if (autoFullScreen) {
                topSitesView.setMinimumHeight(minHeight);
            } else {
                topSitesView.setMinimumHeight(minHeight);
            }
            topSitesView.setPortrait(true);
        } else {
            if (autoFullScreen) {
                topSitesView.setMinimumHeight(minHeight);
            } else {
                topSitesView.setMinimumHeight(minHeight);
            }
            topSitesView.setPortrait(false);
        }
    }

    public void pauseTopSites() {
        if (topSitesView != null) {
            topSitesView.pause();
        }
    }

    public void refreshTopSites() {
        if (topSitesView != null) {
            topSitesView.refresh();
        }
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void stopTopSites() {
        if (topSitesView != null) {
            topSitesView.stop();
        }
    }

    /**
     * Focused moves the list up by the search bar's offset inside it, so a bar at y=300 ends at
     * the list's top (translationY -300). Unfocused animates from the current translation to 0, so
     * an interrupted slide returns smoothly. Both take 200 ms.
     */
    @Override
    public void animateRecycler(boolean focused) {
        Animator animator;
        if (focused) {
            animator = ObjectAnimator.ofFloat(recyclerView, "translationY",
                    0, -searchBar.getY());
        } else {
            animator = ObjectAnimator.ofFloat(recyclerView, "translationY",
                    recyclerView.getTranslationY(), 0);
        }
        animator.setDuration(200);
        animator.start();
    }

    public void focusSearchBar() {
        if (searchBar != null) {
            searchBar.requestInputFocus();
        }
    }

    public void clearTopSites() {
        if (topSitesView != null) {
            topSitesView.clear();
        }
    }

}
