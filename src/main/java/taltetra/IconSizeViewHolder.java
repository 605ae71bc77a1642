/*
 * Fills a header card from an AppCleanHeaderItem: iconRes is used as a colour resource for the
 * root background, countValue as the image resource for figure, and subtitle as the size text.
 * Each field is applied only when it is set, meaning non-zero or non-empty. An unset field leaves
 * whatever the view already shows, including a value left by an earlier bind of a reused holder.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.ads.R;

public class IconSizeViewHolder  extends BaseViewHolder implements CardBinder {

    private View container = null;
    private View rootView = null;
    private ImageView figure = null;//Figures
    private TextView sizeText = null;
    private Context context = null;

    public IconSizeViewHolder(Context context , View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView.findViewById(R.id.root);
        figure = (ImageView) itemView.findViewById(com.albeno.av.R.id.figure);
        sizeText = (TextView)itemView.findViewById(com.albeno.av.R.id.size);
    }

    @Override
    public void bind(CardType o) {
        // The cast throws ClassCastException if bind receives any other CardType.
        final AppCleanHeaderItem appCleanHeaderItem = (AppCleanHeaderItem)o;
        if(appCleanHeaderItem.iconRes != 0) {
            rootView.setBackgroundColor(context.getResources().getColor(appCleanHeaderItem.iconRes));
        }

        if(appCleanHeaderItem.countValue != 0) {
            figure.setImageResource(appCleanHeaderItem.countValue);
        }

        if (!TextUtils.isEmpty(appCleanHeaderItem.subtitle)) {
            sizeText.setText(appCleanHeaderItem.subtitle);
        }
    }
}
