/*
 * A drawer row that opens a share dialog, SnsShareDialogActivity, with a prepared message and
 * subject passed as intent extras.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.launcher.snsshare.SnsShareDialogActivity;

import org.solrirel.R;

/**
 * The title comes from org.solrirel.R. The message, subject and icon come from com.apus.security.R.
 */
public class ShareItem extends DrawerSingleHolder {

    public ShareItem(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.menu_share);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent = new Intent(context, SnsShareDialogActivity.class);
        intent.putExtra("extra_sns_message", context.getString(com.apus.security.R.string.share_text));
        intent.putExtra("extra_sns_subject", context.getString(com.apus.security.R.string.share_title));
        // NEW_TASK lets startActivity succeed even when context is not an Activity, which the
        // platform requires for such starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getIconResId() {
        return com.apus.security.R.drawable.menu_share;
    }
}
