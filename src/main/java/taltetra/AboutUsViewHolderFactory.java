/*
 * Maps the about list's view types 1 to 4 to rows. createView inflates one shared row layout for
 * all four types. createViewHolder wraps that row in the holder for its type: 1 privacy, 2
 * website, 3 Facebook, 4 feedback. Each holder supplies its own icon and title, so only the holder
 * choice differs between types.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

public class AboutUsViewHolderFactory {
    public static View createView(Context context, ViewGroup parent, int viewType) {
        View view = null;
        // Any type outside 1 to 4 leaves the view null.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.layout_about_us_item, parent, false);
                break;
        }
        return view;
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = AboutUsViewHolderFactory.createView(context, parent, viewType);
        AboutUsViewHolder aboutUsViewHolder = null;
        // Any type outside 1 to 4 returns null instead of a holder.
        switch (viewType) {
            case 1:
                aboutUsViewHolder = new AboutPrivacyViewHolder(context, view);
                break;
            case 2:
                aboutUsViewHolder = new AboutWebsiteViewHolder(context, view);
                break;
            case 3:
                aboutUsViewHolder = new AboutFacebookViewHolder(context, view);
                break;
            case 4:
                aboutUsViewHolder = new AboutFeedbackViewHolder(context, view);
                break;
        }
        return aboutUsViewHolder;
    }
}
