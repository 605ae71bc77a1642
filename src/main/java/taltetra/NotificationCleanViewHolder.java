/*
 * Home-screen bottom tile for the notification cleaner that can show a bubble with the pending
 * notification count. bind shows the bubble only under these conditions: NetworkStatus is 1, 2 or
 * 5, no threats are counted, and the CPU cooler's cooldown-and-level-1 test fails. The feature
 * must also be enabled with access granted, the click cooldown must have passed and enough
 * notifications must be waiting. The count is set directly, or counted up with a fade. A click
 * records the time that starts the cooldown and logs how long the bubble was up. It then forwards
 * the item type to the listener.
 */
package taltetra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.antivirus.ThreatCounter;
import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.bumptech.glide.Glide;
import com.hitapp.AppInfoProvider;
import com.lib.notification.NotificationCleanHelper;

public class NotificationCleanViewHolder extends BaseHolder implements View.OnClickListener{
    private Context context;
    private NotificationCleanBottomItem item;
    private ImageView icon;
    private TextView guide;
    private TextView title;

    private ValueAnimator fadeAnimator;
    private ValueAnimator.AnimatorUpdateListener fadeListener;
    private ValueAnimator countAnimator;
    private ValueAnimator.AnimatorUpdateListener countListener;

    /**
     * Time the bubble was last shown, read on click to log the seconds it was visible. 0 means
     * there is nothing to report. Unlike the CPU tile's timestamp, this one belongs to each
     * instance.
     */
    private long lastClickTime = 0;

    public NotificationCleanViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        guide = (TextView) itemView.findViewById(R.id.home_bottom_item_guidetv);
        itemView.setOnClickListener(this);
        if (icon != null){
            Glide.with(this.context).load(R.drawable.icon_entrance_notification_cleaner).into(icon);
        }
        if (title != null){
            title.setText(R.string.string_notification_clean);
        }
    }

    @Override
    public void bind(Object item) {
        if (item != null && item instanceof NotificationCleanBottomItem){
            this.item = (NotificationCleanBottomItem) item;
            int guideStatus = NetworkStatus.getStatus(context);
            int riskCount = ThreatCounter.getCount(context);
            // the bubble needs status 1, 2 or 5 and a zero count
            if ((guideStatus != 1 && guideStatus != 2 && guideStatus != 5) || riskCount > 0) {
                if (fadeAnimator != null) fadeAnimator.cancel();
                guide.setVisibility(View.GONE);
                return;
            }
            // Starts at 0, so a failed read passes 0 to the level check.
            float cputemp=0;
            try {
                cputemp = CpuTempManager.getCpuTempService(context).getCpuTemp();
            } catch (Exception e) {
            }
            // When the CPU cooldown is over and the level is 1, bind returns early. This is the
            // test the CPU cooler tile uses to show its bubble. On this path the guide's
            // visibility and animators are left as they are.
            if (isCpuCooldownOver(context) && 1 == CpuTempLevel.getTempLevel(context, cputemp))
                return;

            if (!NotificationCleanHelper.isFeatureEnabled(context)){
                if (fadeAnimator != null) fadeAnimator.cancel();
                guide.setVisibility(View.GONE);
            }else {
                if (NotificationCleanHelper.isAccessGranted(context)) {
                    if (shouldShowNotificationBubble(context)){
                        // The counter is incremented and stored before logging, so the first
                        // display logs "1". lastClickTime here stores the show time, which onClick
                        // reads back.
                        int showCount = PrefsUtils.getInt(context,"sp_key_cpu_notificationclean_size",0);
                        PrefsUtils.setInt(context,"sp_key_cpu_notificationclean_size",++showCount);
                        EventTracker.logShowEvent("Homepage", "NotificationBubble", "Activity", showCount + "", "");
                        lastClickTime = System.currentTimeMillis();
                        // A visible bubble gets its count refreshed directly, without animation,
                        // and a RemoteException hides it. Counts above 99 show as "99+": 150 shows
                        // "99+" and 42 shows "42".
                        if (guide.getVisibility() == View.VISIBLE){
                            guide.setVisibility(View.VISIBLE);
                            try {
                                int n = AppInfoProvider.getInstance(context).getNotificationCount();
                                if (n > 99) {
                                    guide.setText("99+");
                                } else {
                                    guide.setText(n + "");
                                }
                            } catch (RemoteException e) {
                                if (guide != null) {
                                    guide.setVisibility(View.GONE);
                                }
                                e.printStackTrace();
                            }
                        }else {
                            startAnimations(context);
                        }
                    }else {
                        if (fadeAnimator != null) fadeAnimator.cancel();
                        guide.setVisibility(View.GONE);
                        return;
                    }
                }else {
                    if (fadeAnimator != null) fadeAnimator.cancel();
                    guide.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }


    /**
     * Same cooldown rule and preference key as CpuCoolerViewHolder. Returns true once the
     * configured period (default 12 hours) has passed since the CPU cooler tile was last clicked.
     */
    private boolean isCpuCooldownOver(Context ctx) {
        /*
         * 12小时内只出现一次. (这个可以配置)
         */
        long coolDown = ConfigReader.getLong(ctx, "home_guide.prop", "home_guide_cputemp_cooldown", 12L * 60 * 60 * 1000);
        long lastClickMenuTime = PrefsUtils.getLong(ctx, "key_isclick_cputemp_menu", 0l);
        if (System.currentTimeMillis() - lastClickMenuTime < coolDown) {
            return false;
        }
        return true;
    }

    /**
     * Both animators are cancelled and rebuilt. After a 3-second delay the bubble fades in over 2
     * seconds while its text counts from 0 up to the current notification count, shown as "99+"
     * past 99. If the count read fails, n stays 0 and the text shows "0".
     */
    public void startAnimations(Context ctx) {
        if (fadeAnimator != null) fadeAnimator.cancel();
        if (countAnimator != null) countAnimator.cancel();
        fadeListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (guide != null) {
                    guide.setVisibility(View.VISIBLE);
                    guide.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        };
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(fadeListener);
        fadeAnimator.setDuration(2000);

        countListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (guide != null) {
                    if (value > 99) {
                        guide.setText("99+");
                    } else {
                        guide.setText(value + "");
                    }
                }
            }
        };

        int n = 0;
        try {
            n = AppInfoProvider.getInstance(ctx).getNotificationCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        countAnimator = ValueAnimator.ofInt(0, n);
        countAnimator.addUpdateListener(countListener);
        countAnimator.setDuration(2000);

        // Fade and count-up share the same delay and duration, so they run in step.
        fadeAnimator.setStartDelay(3000);
        countAnimator.setStartDelay(3000);

        fadeAnimator.start();
        countAnimator.start();
    }

    /**
     * Returns true only when two conditions hold. The notification cooldown (default 6 hours) must
     * have passed since the last click on this tile. The count must also reach the configured
     * minimum (default 10), so 10 notifications show the bubble and 9 do not. A RemoteException
     * yields false.
     */
    public boolean shouldShowNotificationBubble(Context ctx) {
        long cooldown = ConfigReader.getLong(ctx, "home_guide.prop", "home_guide_notification_cooldown", 6L * 60 * 60 * 1000);
        long showNotificationSize = ConfigReader.getInt(ctx, "home_guide.prop", "home_guide_notification_showsize", 10);
        // - 点击通知清理tab后, 6小时内不显示. (这个可以配置)
        // - 少于10条通知不显示. (这个可以配置)
        long lastClickMenuTime = getLastNotificationClickTime(ctx);

        try {
            if (System.currentTimeMillis() - lastClickMenuTime < cooldown) {
                return false;
            }

            if (AppInfoProvider.getInstance(ctx).getNotificationCount() >= showNotificationSize) {
                return true;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    public long getLastNotificationClickTime(Context ctx) {
        return PrefsUtils.getLong(ctx, "key_isclick_notification_menu", 0l);
    }
    @Override
    public void onClick(View v) {
        if (this.item != null){
            if(context!=null) {
                // The click time and the event are recorded only while the feature is enabled and
                // access is granted. The listener is called either way.
                if(NotificationCleanHelper.isFeatureEnabled(context)&&NotificationCleanHelper.isAccessGranted(context)) {
                    PrefsUtils.setLong(context, "key_isclick_notification_menu", System.currentTimeMillis());
                    try {
                        // A nonzero lastClickTime means the bubble was shown since the last
                        // report. The count and seconds visible are logged, then the field is
                        // cleared so only the first click after a display is reported.
                        if (lastClickTime != 0) {
                            int count = AppInfoProvider.getInstance(context).getNotificationCount();
                            EventTracker.logClickEvent("Homepage", "Notification Cleaner", null, count + "", ((System.currentTimeMillis() - lastClickTime) / 1000) + "");
                            lastClickTime = 0;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.item.listener.onItemClick(item.getType());
        }
    }
}
