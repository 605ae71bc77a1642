/*
 * Binds the result card for junk files. It sets a fixed title and a Glide-loaded icon, and the
 * button starts rippling and sends clicks to the listener of the bound RecyclerItem. The content
 * text is chosen in three steps, each overwriting the one before: a default message, a
 * never-scanned message when no last scan time is stored, and a storage message with the threshold
 * percent when the used-storage ratio reaches the configured value. The item is kept in data so
 * onClick can hand it back.
 */
package taltetra;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideContextChecker;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;
import com.selritec.cache.scanner.base.ScanPrefs;

import java.util.Locale;

public class JunkResultViewHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private RecyclerItem data;


    private TextView title;
    private ImageView icon;
    private TextView content;
    private RippledTextView button;

    public JunkResultViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);

        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (data != null && data.listener != null) {
                data.listener.onItemClick(data);
            }

        }
    }

    @Override
    public void bind(Object object) {
        // Null or a non-RecyclerItem returns before anything changes, so data and the views keep
        // their values from the previous bind.
        if (object == null || !(object instanceof RecyclerItem)) {
            return;
        }

        data = (RecyclerItem) object;

        title.setText(context.getString(com.albeno.av.R.string.junk_files));
        icon.setVisibility(View.VISIBLE);


        // When GlideContextChecker rejects the context the load is skipped, and the icon keeps
        // whatever drawable it already had.
        if (context != null && GlideContextChecker.isValid(context) && icon != null)
            Glide.with(context).load(Integer.valueOf(R.drawable.rubbish_clean_result)).placeholder(com.ui.lib.R.color.transparent).into((icon));

        content.setText(context.getString(R.string.result_rubbish_scanclean_card));
        button.setText(context.getString(com.ui.lib.R.string.string_immediately_clean_up));
        button.startRipple();
        button.setDelayTime(1300L);

        {   // set never scan description if never scan result before.
            // The -1 default is the sentinel tested next; a stored time of any other value keeps
            // the default message.
            long lastScanTime = ScanPrefs.getLastScanTime(context, -1L);
            if (lastScanTime == -1L) {  // means never scan result before.
                content.setText(context.getString(R.string.result_rubbish_never_card));
            }
        }

        {   // set percent info if the used storage reaches the configured percent (80% by default)
            JunkScanner.JunkResult result = null;
            try {
                // An exception from getScanResult is swallowed and leaves result null, so the
                // storage step is skipped and the earlier text stays.
                result = JunkScanner.getScanResult(context);
            } catch (Exception ex) {

            }
            if (result != null && result.storage != null) {
                // Used space is total minus free: with total 64 GB and free 8 GB, store is 56 GB
                // and current comes out at 0.875.
                long store = result.storage.total - result.storage.free;
                long total = result.storage.total;
                // Skipping a zero total avoids dividing by zero in the ratio below.
                if (total != 0) {
                    float percent = ConfigReader.getFloat(context, "common_result_priority.prop", "storage_used_percent", 0.8f);
                    float current = (float) store / total;
                    String percentString = String.format(Locale.US, context.getString(R.string.result_rubbish_haverubbish_card),
                            "<font color='#ED5A5A'>" + (100*percent) + "</font>");
                    // With the 0.875 example and a 0.8 threshold this holds and the storage
                    // message replaces the text set earlier; below the threshold the earlier text
                    // stays.
                    if (current >= percent) {
                        content.setText(Html.fromHtml(percentString));
                    }
                }
            }
        }
    }
}
