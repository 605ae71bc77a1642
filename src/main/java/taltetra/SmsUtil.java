/*
 * Opens the messaging app's compose screen addressed to a number by sending an ACTION_SENDTO
 * intent with an "smsto:" URI.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SmsUtil {

    /**
     * 用短信应用程序打开并编辑短信息
     */
    public static void sendSms(Context me, String number) {
        // An empty number or null context returns without starting anything.
        if(TextUtils.isEmpty(number) || me == null){
            return;
        } else {
            Uri parse = Uri.parse("smsto:"+number);
            me.startActivity(new Intent("android.intent.action.SENDTO",
                    parse));
        }
    }

}
