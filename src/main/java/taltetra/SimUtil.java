/*
 * Helpers for telephony state and actions: country ISO from the network with SIM fallback,
 * heuristic detection of SIM slots via phone service binders and system properties, and starting a
 * direct call. currentSimSlot is a static slot index that any caller can overwrite through
 * setCurrentSimSlot.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SimUtil {

    public static class SimInfo {
        public boolean hasSim = false;
        public List<String> phoneNames = new ArrayList();
    }

    public static int currentSimSlot = 0;

    public static void setCurrentSimSlot(int slot) {
        currentSimSlot = slot;
    }


    /**
     * 获取网络所属国家，为空时取sim卡所属国家
     */
    public static String getCountryIso(Context context) {
        if (context == null) {
            return null;
        }
        String countryIso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            countryIso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = telephonyManager.getSimCountryIso();
            }
        }
        // If the network value is empty, whatever getSimCountryIso returns is passed on, which may
        // itself be empty. Null comes back only when there is no context or no TelephonyManager.
        return countryIso;
    }

    public static SimInfo detectSimInfo() {
        SimInfo result = new SimInfo();
        // Probes two slots. Variant devices use "phone.0" and "phone.1", and the others use
        // "phone1" and "phone2". A slot counts only when its binder's queryLocalInterface returns
        // non-null. Errors in one slot are swallowed so the other is still tried.
        for (int i = 1; i < 3; i++) {
            try {
                String phoneServiceName = null;
                if (VariantChecker.isVariantA() || VariantChecker.isVariantB() || VariantChecker.isVariantC()) {
                    phoneServiceName = "phone." + (i - 1);
                } else {
                    phoneServiceName = "phone" + String.valueOf(i);
                }
                IBinder iPhoneBinder = ServiceBinder.getService(phoneServiceName);
                if (iPhoneBinder != null) {
                    Object iPhone = iPhoneBinder.queryLocalInterface("com.android.internal.telephony.ITelephony");
                    if (iPhone != null) {
                        result.hasSim = true;
                        result.phoneNames.add(phoneServiceName);
                    }
                }
            } catch (Throwable e) {
            }
        }
        //处理特殊手机
        String model = SysPropUtil.getWithDefault("ro.product.model", "unknown");
        // For the three listed model strings the loop result is kept, and only one of them also
        // gets "phone" appended. Variant devices append "phone". On every other device hasSim is
        // forced false, overriding anything found by the binder probe.
        if (!TextUtils.isEmpty(model)
                && ("GT-N7102".compareTo(model) == 0 || "GT-N7108".compareTo(model) == 0 || "GT-N719".compareTo(model) == 0)) {
            if ("GT-N7102".compareTo(model) == 0) {
                result.phoneNames.add("phone");
            }
        } else if (VariantChecker.isVariantA() || VariantChecker.isVariantB() || VariantChecker.isVariantC()) {
            result.phoneNames.add("phone");
        } else {
            result.hasSim = false;
        }
        // Whenever hasSim is false at this point, the names are reset to just "phone". On API 21
        // and above, a non-empty "gsm.sim.operator.iso-country" with more than one comma-separated
        // entry, such as "us,us", sets hasSim true again. A single entry sets it false.
        if (!result.hasSim) {
            if (Build.VERSION.SDK_INT >= 21) {
                String tsimoperatoriso = SysPropUtil.get("gsm.sim.operator.iso-country");
                if (!TextUtils.isEmpty(tsimoperatoriso)) {
                    if (tsimoperatoriso.split(",").length > 1) {
                        result.hasSim = true;
                    } else {
                        result.hasSim = false;
                    }
                }
            }
            result.phoneNames.clear();
            result.phoneNames.add("phone");
        }
        return result;
    }

    /**
     * 拨打某个号码
     */
    public static void dialNumber(Context me, String number) {
        if(me == null || TextUtils.isEmpty(number)){
            return;
        } else {
            Uri parse = Uri.parse("tel:" + number);
            // ACTION_CALL places the call directly rather than opening the dialer, and nothing
            // happens for a null context or an empty number.
            me.startActivity(new Intent("android.intent.action.CALL", parse));
        }

    }
}
