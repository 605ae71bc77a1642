/*
 * Row showing the user's mark contribution status. bind posts message 2 to dataHandler, which runs
 * on LooperProvider's looper, loads the mark list through MarkSyncManager and sends its size as
 * message 1 to uiHandler. uiHandler then chooses the title and subtitle through updatePendingNum.
 * A tap clears the stored pending-mark count, opens MarkContributionActivity, calls the bound
 * item's listener, and logs analytics.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.torteren.block.db.entity.PhoneMark;
import com.torteren.block.ui.MarkContributionActivity;

import java.util.List;
import java.util.Locale;

public class MarkContributionHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private TextView pendingNumText;
    private TextView subtitleText;
    private CallBlockRowItem item;

    /**
     * uiHandler is built with the no-argument constructor, so it is tied to the looper of the
     * thread that creates this holder. Text updates run there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int uploadedNum = (Integer) msg.obj;
                updatePendingNum(uploadedNum);
            }
        }
    };

    /**
     * dataHandler runs getMarkList on LooperProvider's looper rather than on the thread that calls
     * bind.
     */
    private Handler dataHandler = new Handler(LooperProvider.getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                List<PhoneMark> phoneMarkList = new MarkSyncManager().getMarkList();
                if (uiHandler != null) {
                    Message currentMessage = uiHandler.obtainMessage();
                    currentMessage.what = 1;
                    // The list size is boxed into an Integer here and unboxed in
                    // uiHandler.handleMessage.
                    currentMessage.obj = phoneMarkList.size();
                    uiHandler.sendMessage(currentMessage);
                }
            }
        }
    };

    public MarkContributionHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        pendingNumText = (TextView) itemView.findViewById(R.id.text_mark_pendingnum);
        subtitleText = (TextView) itemView.findViewById(R.id.text_mark_subtitle);
        if (itemView != null){
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof CallBlockRowItem)) return;
        // The item is kept because onClick calls item.clickListener, so bind must run before a
        // click is handled.
        item = (CallBlockRowItem) o;
        if (dataHandler != null) {
            dataHandler.sendEmptyMessage(2);
        }
    }

    private void updatePendingNum(int uploadedNum) {
        String pendingNum1;
        String pendingNum2;

        // A stored pending count of 1 or more takes priority. Only when it is below 1 does the
        // uploaded count choose the text. For example, pending 0 and uploaded 3 show has_mark_num
        // with "3" plus the view-contribution subtitle. Pending 2 shows have_number_to_mark with
        // "2" whatever was uploaded.
        int num = BlockCallPrefs.getInt(context, "key_number_pendingmark_setting", 0);
        if (num < 1) {
            if (uploadedNum > 0) {
                pendingNum1 = String.format(Locale.US, context.getString(R.string.has_mark_num),"" + uploadedNum);
                pendingNum2 = context.getString(R.string.view_my_mark_contribution);
            } else {
                // No pending count and no uploads show the prompts that invite the user to start
                // marking.
                pendingNum1 = context.getString(R.string.no_mark_number);
                pendingNum2 = context.getString(R.string.go_mark_number);
            }
        } else {
            pendingNum1 = String.format(Locale.US, context.getString(R.string.have_number_to_mark),"" + num);
            pendingNum2 = context.getString(R.string.view_my_mark_contribution);
        }
        setPendingNumText(pendingNum1);
        setSubtitleText(pendingNum2);
    }

    @Override
    public void onClick(View v) {
        // The pending counter is reset to 0 before opening the activity, so the next bind falls
        // back to the uploaded-count texts.
        BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_pendingmark_setting", 0);
        MarkContributionActivity.start(context);
        item.clickListener.onClick();
        AnalyticsLogger.logEvent("Call Blocker", "Contribution", null);
        ActionDispatcher.dispatchForApp(10689);
    }

    private void setPendingNumText(String num) {
        if (pendingNumText != null) {
            pendingNumText.setText(num);
        }
    }

    private void setSubtitleText(String subtitle) {
        if (subtitleText != null) {
            subtitleText.setText(subtitle);
        }
    }

}
