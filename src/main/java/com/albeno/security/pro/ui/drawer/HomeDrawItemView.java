/*
 * A drawer entry view that inflates its own layout and, in bindItem, fills icon and title from
 * DrawerItemFactory and then adds decoration per type number. Type 17 can show a red dot or a
 * count badge, type 2 a red dot, type 11 a shaking badge until app lock is first entered, and type
 * 1 the CPU temperature. bindItem first hides both badges and ends any earlier shake animation, so
 * a reused view does not keep decoration from a previous type.
 */
package com.albeno.security.pro.ui.drawer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.antivirus.ThreatCounter;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SpUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.app.HomeGuideManager;
import com.hitapp.AppInfoProvider;
import com.lib.notification.NotificationCleanHelper;
import com.notification.nc.NotificationGuideHelper;

import taltetra.CpuTempLevel;
import taltetra.CpuTempManager;
import taltetra.NetworkStatus;
import taltetra.TemperatureFormatter;

public class HomeDrawItemView extends LinearLayout {


    private Context context;
    private ImageView iconView;
    private TextView badgeCountView;
    private TextView titleView;
    private TextView cpuTextView;
    private View newBadgeView;
    /**
     * Holds the endless shake started for type 11 so the next bindItem can stop it.
     */
    private ObjectAnimator shakeAnimator;

    public HomeDrawItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public HomeDrawItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflates with this view as root, so the layout's children attach directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.home_draw_item_view, this);
        iconView = (ImageView) findViewById(R.id.drawer_item_img);
        badgeCountView = (TextView) findViewById(R.id.drawer_item_img_text);
        newBadgeView = findViewById(R.id.drawer_item_img_new);
        titleView = (TextView) findViewById(R.id.drawer_item_title);
        cpuTextView = (TextView) findViewById(R.id.drawer_item_cpu_templete);
        iconView = (ImageView) findViewById(R.id.drawer_item_img);
    }

    /**
     * position is a drawer type number, the same values DrawerItemFactory switches on, not an
     * adapter index.
     */
    public void bindItem(int position) {
        if (context == null) {
            return;
        }
        if (iconView != null) {
            iconView.setImageResource(DrawerItemFactory.getItemIcon(position));
        }
        if (titleView != null) {
            titleView.setText(DrawerItemFactory.getItemTitle(context, position));
        }

        // These two views are used without null checks, so the layout must contain both ids.
        newBadgeView.setVisibility(GONE);
        badgeCountView.setVisibility(GONE);
        if (shakeAnimator != null) {
            // end() is needed because the animator repeats forever; it is dropped afterwards so
            // only one is ever held.
            shakeAnimator.end();
            shakeAnimator = null;
        }
        // 如果是 任务栏 info
        if (position == 17 && newBadgeView != null) {
            if (NotificationGuideHelper.isRedDotVisible(context.getApplicationContext())) {
                newBadgeView.setVisibility(VISIBLE);
            } else {
                newBadgeView.setVisibility(GONE);
            }

            // The count badge needs the notification-clean switch on, its service enabled and
            // HomeGuideManager to allow the bubble; otherwise only the red-dot result above
            // applies.
            if (NotificationCleanHelper.isSwitchOn(context.getApplicationContext())
                    && NotificationCleanHelper.isServiceEnabled(context.getApplicationContext())
                    && HomeGuideManager.getInstance().shouldShowNotificationBubble(context.getApplicationContext())) {

                int networkType = NetworkStatus.getStatus(context.getApplicationContext());
                int engineCount = ThreatCounter.getCount(context.getApplicationContext());
                boolean isSafe = false;
                // isSafe becomes true only for network status 1, 2 or 5 with a threat count of
                // zero; any other status leaves it false and no count is shown.
                switch (networkType) {
                    case 1:
                    case 2:
                        isSafe =  engineCount > 0 ? false : true;
                        break;
                    case 5:
                        isSafe =  engineCount > 0 ? false : true;
                        break;
                }
                if (isSafe && badgeCountView != null) {
                    newBadgeView.setVisibility(GONE);
                    // 显示气泡计数
                    try {
                        int count = AppInfoProvider.getInstance(context.getApplicationContext()).getCount();
                        if (count > 0) {
                            badgeCountView.setVisibility(VISIBLE);
                            // Counts above 99 are capped, e.g. 150 shows "99+" and 42 shows "42";
                            // zero or below leaves the badge hidden by the reset above.
                            if (count > 99) {
                                badgeCountView.setText("99+");
                            } else {
                                badgeCountView.setText(count + "");
                            }
                        }
                    } catch (RemoteException e) {
                        // On failure the stack trace is printed and the count badge stays hidden.
                        e.printStackTrace();
                    }
                }
            }
        }
        // 如果是 whatsapp info
        if (position == 2 && newBadgeView != null) {
            // The WhatsApp dot shows only when the notification red dot is not visible and
            // "show_whatsapp_reddot" is false, which is also its default.
            if (
                    !NotificationGuideHelper.isRedDotVisible(context.getApplicationContext())&&
                    !PrefsUtils.getBoolean(context.getApplicationContext(), "show_whatsapp_reddot", false)
                    )
            {
                newBadgeView.setVisibility(VISIBLE);
            }else {
                newBadgeView.setVisibility(GONE);
            }
        }

        if (position == 11) {
            // 判断有否进入过app lock
            boolean hasEnter = SpUtils.getBoolean(context,"sp_key_app_lock_enter_first",false);
            if (!hasEnter) {
                newBadgeView.setVisibility(VISIBLE);
                // 做个左右摇摆
                ObjectAnimator anim = ObjectAnimator.ofFloat(newBadgeView, "rotation", 0.0F, -35.0F, 35.0F, -25.0F, 25.0F, -15.0F, 15.0F, -5.0F, 5.0F, 0.0F);
                anim.setDuration(2000);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.start();
                shakeAnimator = anim;
            }else {
                if (newBadgeView.getAnimation() != null) {
                    newBadgeView.getAnimation().cancel();
                }
                newBadgeView.setVisibility(GONE);
            }
        }

        // Only type 1 shows the temperature; every other type sets INVISIBLE, which keeps the
        // text's space in the layout, and dereferences cpuTextView without a null check.
        if (position == 1 && cpuTextView != null && iconView != null) {
            bindCpuItem(iconView, cpuTextView);
        } else {
            cpuTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 绑定 cpu 温度 info
     */
    private void bindCpuItem(ImageView iconView, TextView textView) {
        if (context == null) {
            return;
        }
        // Stays 0 if the temperature service throws, and 0 hides the text below.
        float temperature = 0.0f;
        try {
            temperature = CpuTempManager.getCpuTempService(context).getCpuTemp();
        } catch (Exception e) {
        }

        int backgroundId = R.drawable.cpu_overheat_bg_black;
        // Level 1 from CpuTempLevel selects the alternate background; every other level keeps the
        // black one.
        if (1 == CpuTempLevel.getTempLevel(context, temperature)) {
            backgroundId = R.drawable.cpu_overheat_bg_fc4366;
        }

        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_cpu_cooler);
        }
        if (textView == null) {
            return;
        }
        if (temperature > 0) {
            String temperatureNum = TemperatureFormatter.formatTemperature(context, temperature, 1);
            textView.setVisibility(View.VISIBLE);
            textView.setText(temperatureNum);
            textView.setBackgroundResource(backgroundId);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
