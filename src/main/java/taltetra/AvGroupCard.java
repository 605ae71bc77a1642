/*
 * Shows a group header whose label depends on the bound item's defaultValue and on a count taken
 * from the item's value provider. bind stores the item, computes the count and then builds the
 * label, so the count is always ready before the text is formatted.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeno.av.R;

import java.util.Locale;

public class AvGroupCard
    extends BaseViewHolder {

  private Context context = null;
  private ValueItem data;
  private TextView groupName;
  private int count;

  public AvGroupCard(Context context, View rowView) {
    super(rowView);
    this.context = context;
    groupName = (TextView) rowView.findViewById(R.id.av_card_group_name);

  }

  @Override
  public void bind(CardItem item) {
    // A null item or one that is not a ValueItem is ignored, so the previous data and label stay
    // on screen.
    if (item == null || !(item instanceof ValueItem)) {
      return;
    }
    data = (ValueItem) item;
    computeCount();
    updateGroupName();
  }

  private void computeCount() {
    // Without a provider, count is zero.
    count = 0;
    if (data.valueProvider != null) {
      // The count is looked up with the same defaultValue that later picks the label.
      count = data.valueProvider.getCount(data.defaultValue);
    }

  }

  private void updateGroupName() {
    if (data != null && groupName != null) {
      // Value 1 inserts the count into a format string, while 2 and 3 append it in brackets, for
      // example "... (3)". Any other value leaves the label as it was.
      switch (data.defaultValue) {
        case 1: {
          String groupStr = String.format(Locale.US,
              context.getResources().getString(R.string.string_av_group_name_malware),
              String.valueOf(count));
          groupName.setText(groupStr);
          break;

        }
        case 2:
          groupName.setText(context.getResources().getString(R.string.string_av_group_name_privacy_protection)
              + " (" + count + ")");
          break;
        case 3:
          groupName.setText(context.getResources().getString(R.string.string_rtp_safety_advice)
              + " (" + count + ")");
          break;

        default:
          break;
      }
    }
  }


}
