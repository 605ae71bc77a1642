/*
 * Child row holder that shows one line of text: it looks up its TextView once and, on bind, writes
 * the model's text into it. When either model is null or the child is not a BatteryTextChild, it
 * returns early and the view keeps the text it last showed.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;

/**
 * 显示说明文字的子项
 */

public class BatteryChildViewHolder extends ExpandableChildHolder {
    private TextView textView;
    private com.batterysave.data.model.BatteryTextChild childModel;

    public BatteryChildViewHolder(Context context, View view) {
        super(context, view);
        textView = (TextView) view.findViewById(R.id.battery_save_child_text);
    }

    @Override
    public void bindData(Object groupModel, Object childModel, int groupPosition, int childPosition) {
        if (groupModel == null || childModel == null) {
            return;
        }
        if (!(childModel instanceof com.batterysave.data.model.BatteryTextChild)) {
            return;
        }
        this.childModel = (com.batterysave.data.model.BatteryTextChild) childModel;
        if (textView != null) {
            textView.setText(this.childModel.text);
        }
    }
}
