/*
 * Shows a guide card asking the user to act on a boost permission, together with a size figure
 * from the item. Once the guide has been handled, the card switches to a "cleaned" summary. The
 * boost state is read once in the constructor, while the permission, system-support and
 * app-enabled flags are read again on every bind. A tap sets the clicked flag and gives the
 * adapter position and the item to the item's action, and the next bind picks the layout from
 * these flags.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;

import java.util.Locale;

public class PermissionGuideViewHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;

    private TimedItem item;

    private View beforeLayout;
    private View afterLayout;

    private TextView title;
    private TextView afterTitle;

    private TextView beforeText;

    private View button;

    /**
     * Set only by onClick and never reset in this class, so it carries over to every later bind on
     * this holder.
     */
    private boolean clicked;

    private BoostState permissionStatus;
    private boolean permissionGranted;
    private boolean systemSupported;
    private boolean appEnabled;

    public PermissionGuideViewHolder(Context context, View view) {
        super(view);

        this.context = context;

        // Read once per holder; each bind reuses this state when it checks whether the permission
        // is granted.
        this.permissionStatus = ProcessBoostHelper.getBoostState(this.context);

        beforeLayout = view.findViewById(R.id.junk_permission_guide_layout_before);
        afterLayout = view.findViewById(R.id.junk_permission_guide_layout_after);

        title = (TextView) view.findViewById(R.id.junk_permission_guide_layout_title);
        afterTitle = (TextView) view.findViewById(R.id.junk_permission_guide_layout_after_title);

        beforeText = (TextView) view.findViewById(R.id.junk_permission_guide_layout_text_before);

        button = view.findViewById(R.id.junk_result_permission_guide_btn);

        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (null == item || null == item.action) {
            return;
        }

        clicked = true;
        // getAdapterPosition tells the action which row was tapped.
        item.action.onGuideClick(getAdapterPosition(), item);
    }

    @Override
    public void bind(CardType data) {
        if (null == data) {
            return;
        }

        // check permission status
        permissionGranted = ProcessBoostHelper.isPermissionGranted(context, permissionStatus);
        systemSupported = DeviceStateHelper.isSystemSupported();
        appEnabled = DeviceStateHelper.isAppEnabled(context);

        // bind data
        this.item = (TimedItem) data;

        // item.timeMillis goes through MemoryFormatter twice: once as a full string for the guide
        // text, and once as parts whose first two pieces make up the cleaned text.
        String time = MemoryFormatter.formatSize(item.timeMillis);
        String[] spaceInfo = MemoryFormatter.formatSizeParts(item.timeMillis);

        // show guide
        if (!permissionGranted && systemSupported && !appEnabled) {
            showGuide(time);
        }
        // neither clicked nor checked yet: keep showing the guide
        else if (!clicked && !item.checked) {
            showGuide(time);
        } else {
            beforeLayout.setVisibility(View.GONE);
            afterLayout.setVisibility(View.VISIBLE);

            String text = context.getString(com.albeno.av.R.string.junk_cleaned2);
            // If the parts were "12" and "MB", the value would be ": 12MB", which is inserted into
            // the junk_cleaned2 format string.
            String value = ": " + spaceInfo[0] + spaceInfo[1];
            String name = String.format(Locale.US, text, value);

            setTextIfNotEmpty(afterTitle, name);
        }
    }

    private void showGuide(String time) {
        // An empty title hides the view. A non-empty one goes through setTextIfNotEmpty, which
        // makes the view visible again when a holder is reused.
        if (TextUtils.isEmpty(item.title)) {
            title.setVisibility(View.GONE);
        } else {
            setTextIfNotEmpty(title, item.title);
        }

        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);

        // On a high version with the guide not finished, the format is filled with the
        // advance_cleand string instead of the size.
        String text = VersionUtils.isHighVersion() && !GuideUtils.isGuideFinished(context) ?
                String.format(Locale.US, context.getString(R.string.turbo_guide_text), context.getString(R.string.advance_cleand))
                : String.format(Locale.US, context.getString(R.string.turbo_guide_text), time);

        setTextIfNotEmpty(beforeText, text);
    }

    /**
     * When the view is null or the content is empty, the view's text and visibility are left as
     * they are.
     */
    private void setTextIfNotEmpty(TextView text, CharSequence content) {
        if (null == text || TextUtils.isEmpty(content)) {
            return;
        }

        text.setVisibility(View.VISIBLE);
        text.setText(content);
    }
}
