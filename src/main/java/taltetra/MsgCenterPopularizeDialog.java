/*
 * Builds a promotional dialog with a description, a banner image and two action views. create()
 * fills the dialog and keeps the install and close views, and setActionListener then attaches one
 * listener to both.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class MsgCenterPopularizeDialog extends Dialog {

    private View installView = null;
    private View closeView = null;

    public MsgCenterPopularizeDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    public static MsgCenterPopularizeDialog create(Context context) {
        MsgCenterPopularizeDialog dialog = new MsgCenterPopularizeDialog(context, R.style
                .dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_msg_center_popularize, null);
        TextView contentView = (TextView) view.findViewById(com.albeno.av.R.id.desc);
        dialog.installView = view.findViewById(R.id.install);
        dialog.closeView = view.findViewById(R.id.iv_ad_close);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner);
        contentView.setText(R.string.msg_center_characteristics);

        ImageLoader imageLoader = ImageLoader.getInstance(context);
        dialog.setContentView(view);
        // The banner address is read from common_prop.prop, with the built-in address as fallback;
        // without an ImageLoader the banner stays unloaded.
        String imageUrl = ConfigReader2.getString(context, "common_prop.prop", "msg_center_banner_url", "http://static.update.example/msgcenter/launcher/MSG_banner.jpg");
        if (null != imageLoader) {
            imageLoader.load(imageView, imageUrl);
        }
        return dialog;
    }

    /**
     * One listener serves both views, so it must tell install from close by view id; on a dialog
     * made with the constructor alone the views are null and nothing is attached.
     */
    public void setActionListener(View.OnClickListener listener) {
        if (null != closeView){
            closeView.setOnClickListener(listener);
        }

        if (null != installView) {
            installView.setOnClickListener(listener);
        }

    }

}
