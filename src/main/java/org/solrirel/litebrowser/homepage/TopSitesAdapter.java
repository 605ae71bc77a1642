/*
 * Supplies top-site tiles to an AdapterView and handles taps on them. setSites replaces the
 * backing list, getView inflates or reuses a tile and fills its title and icon, and onItemClick
 * resolves the tapped site to a URL and passes it to the BrowserController, or opens the promoted
 * app for one specific store URL. Clicks only act after setController has supplied a controller.
 * initScreenSize separately caches the longer screen side.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import taltetra.EventReporter;
import taltetra.TopSiteInfo;
import taltetra.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserController;
import org.solrirel.widgets.RoundImageView;

public class TopSitesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private List<TopSiteInfo> sites;
    /**
     * Longer screen side in pixels once initScreenSize has run; 0 means not yet computed.
     */
    private int screenSize = 0;
    private Context context;
    private int selectedPosition = -1;
    private BrowserController controller;

    /**
     * Caches a tile's child views in its tag so reused tiles skip findViewById.
     */
    private static class ItemHolder {
        TextView title;

        RoundImageView icon;

        View rootView;

    }
    public TopSitesAdapter(Context context){
        this.context= context;
    }

    /**
     * A non-null list is copied, so later changes to the caller's list do not show here; null
     * empties the current list or creates an empty one. Observers are not notified, so the caller
     * must refresh the view.
     */
    public void setSites(List<TopSiteInfo> siteList, boolean isReadyFromCache,
                         int selectedPosition) {
        if (sites != null) {
            sites.clear();
        }
        this.selectedPosition = selectedPosition;
        if (siteList == null) {
            if (sites == null) {
                this.sites = new ArrayList<>();
            }
        } else {
            this.sites = new ArrayList<>(siteList);
        }
    }

    public final void setController(BrowserController controller) {
        this.controller = controller;
    }
    @Override
    public int getCount() {
        return sites != null ? sites.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    public TopSiteInfo getSite(int position) {
        // Returns null for a position at or past the end.
        if (sites != null && position < sites.size()) {
            return this.sites.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever setSites reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A fresh tile gets its holder stored as the tag; a reused tile brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lite_home_top_site_item, parent, false);
            holder = new ItemHolder();
            holder.title = ((TextView) convertView.findViewById(R.id.title));
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.remote_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        TopSiteInfo site = getSite(position);
        if (site != null) {

            // The label wins when non-empty; otherwise the title, and if that is empty too, the
            // domain UrlUtils derives from the URL.
            if (!TextUtils.isEmpty(site.label)) {
                holder.title.setText(site.label);
            } else {
            String title = TextUtils.isEmpty(site.title) ? UrlUtils.getDomain(site.url) : site.title;
            holder.title.setText(title);
            }

            // A site without an icon URL shows the tile's plain placeholder.
            if (!TextUtils.isEmpty(site.iconUrl)) {
                Glide.with(context).load(Uri.parse(site.iconUrl)).asBitmap().centerCrop().dontAnimate().into(holder.icon);
            } else {
                // Clearing is needed because a reused tile may still show the previous site's
                // icon.
                holder.icon.setImageDrawable(null);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A view without a holder was not built by getView, so the tap is ignored.
        ItemHolder holder = (ItemHolder) view.getTag();
        if (holder == null) {
            return;
        }

        // Falls back to title and then label when the site has no URL.
        String url = getSiteUrl(sites.get(position));

        // This entry opens the promoted app instead of loading a page
        if (url !=null && url.equals("https://play.google.com/store/apps/details?id=com.example.promo")){
            if (this.controller!=null){
                this.controller.openPromotedApp(true);
            }
            return;
        }

        // Without a controller the tap loads nothing, but the event below is still reported.
        if (this.controller!=null){
            this.controller.loadUrl(url);
        }

        // Reports the 1-based tile position; taps on the promoted entry return earlier and are not
        // reported.
        EventReporter.report("ter_topsite", String.valueOf(position + 1));
    }

    /**
     * Tries url, then title, then label; the result may still be empty or null when all three are
     * empty.
     */
    private String getSiteUrl(TopSiteInfo siteInfo) {
        String url = siteInfo.url;
        if (TextUtils.isEmpty(url)) {
            url = siteInfo.title;
            if (TextUtils.isEmpty(url)) {
                url = siteInfo.label;
            }
        }
        return url;
    }

    /**
     * Computes only while screenSize is not positive, so later calls reuse the first value. Taking
     * the larger side makes it independent of orientation: 1080x1920 and 1920x1080 both give 1920.
     */
    public void initScreenSize() {
        if (this.screenSize <= 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenSize = dm.widthPixels > dm.heightPixels ? dm.widthPixels
                    : dm.heightPixels;
        }
    }

}
