/*
 * Home-screen bottom tile for the CPU cooler that can show a temperature bubble above its icon.
 * bind shows the bubble only when NetworkStatus is 1, 2 or 5, no threats are counted, the
 * temperature is positive, the click cooldown is over and the temperature level is 1. It hides the
 * bubble when the status, threat, cooldown or level check fails. A click logs how long the bubble
 * was up and records the click time that starts the next cooldown. It then forwards the item type
 * to the item's listener.
 */
package taltetra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.antivirus.ThreatCounter;
import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.bumptech.glide.Glide;

public class CpuCoolerViewHolder extends BaseHolder implements View.OnClickListener{
    private Context context;
    private CpuCoolerBottomItem item;
    private ImageView icon;
    private TextView guide;
    private TextView title;

    /**
     * Last temperature read in bind, reused by the click event. It keeps its previous value when
     * the read throws.
     */
    private float cpuTemp = 0;

    /**
     * Time the bubble was last shown. It is static, so all holders share it. A click resets it to
     * 0, so later clicks log nothing until the bubble is shown again.
     */
    private static long sBubbleShownTime;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener listener;

    public CpuCoolerViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        guide = (TextView) itemView.findViewById(R.id.home_bottom_item_guidetv);

        if (icon != null){
            Glide.with(this.context).load(R.drawable.icon_cpu_cooler).into(icon);
        }
        if (title != null){
            title.setText(R.string.cpu_cooler);
        }
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        if (item != null && item instanceof CpuCoolerBottomItem){
            this.item = (CpuCoolerBottomItem) item;
            int guideStatus = NetworkStatus.getStatus(context);
            int riskCount = ThreatCounter.getCount(context);
            // the bubble needs status 1, 2 or 5 and a zero count
            if ((guideStatus != 1 && guideStatus != 2 && guideStatus != 5) || riskCount > 0) {
                if (animator != null) animator.cancel();
                guide.setVisibility(View.GONE);
                return;
            }
            try {
                // Any exception from the temperature service is swallowed, leaving cpuTemp at its
                // last value (0 on the first bind).
                cpuTemp = CpuTempManager.getCpuTempService(context).getCpuTemp();
            } catch (Exception e) {
            }
            // A non-positive temperature counts as unreadable. The icon is reloaded and the
            // bubble's visibility is left as it is.
            if (cpuTemp <= 0) {
                if (icon != null) {
                    Glide.with(context).load(R.drawable.icon_cpu_cooler).into(icon);
                }
            } else {
                if (isCpuCooldownOver(context)){
                    int mCpuCubbleLevel = CpuTempLevel.getTempLevel(context,cpuTemp);
                    if (1 == mCpuCubbleLevel){
                        // The show counter is incremented and saved before logging, so the first
                        // display logs "1".
                        int showCount = PrefsUtils.getInt(context,"sp_key_cpu_cubble_size",0);
                        PrefsUtils.setInt(context,"sp_key_cpu_cubble_size",++showCount);
                        EventTracker.logShowEvent("Homepage", "CPUBubble", "Activity", showCount + "", "");
                        sBubbleShownTime = System.currentTimeMillis();
                        String content = TemperatureFormatter.formatTemperature(context,cpuTemp,1);
                        // A bubble that is already visible only gets new text. A hidden one gets
                        // its text and is then faded in, so rebinding does not replay the
                        // animation.
                        if (guide.getVisibility() == View.VISIBLE){
                            guide.setVisibility(View.VISIBLE);
                            guide.setText(content);
                        }else {
                            guide.setText(content);
                            startFadeAnimation(context);
                        }
                    }else {
                        if (animator != null) animator.cancel();
                        guide.setVisibility(View.GONE);
                        return;
                    }
                }else {
                    if (animator != null) animator.cancel();
                    guide.setVisibility(View.GONE);
                    return;
                }
            }

        }
    }

    /**
     * Returns true once the configured cooldown (default 12 h = 43,200,000 ms) has passed since
     * the last tile click. With no click saved the stored 0 is used, so the elapsed time is the
     * full current epoch time and the cooldown counts as over.
     */
    private boolean isCpuCooldownOver(Context ctx) {
        /*
         * 12小时内只出现一次. (这个可以配置)
         */
        long coolDown = ConfigReader.getLong(ctx, "home_guide.prop", "home_guide_cputemp_cooldown", 12L * 60 * 60 * 1000);
        long lastClickMenuTime = getLastClickTime(ctx);
        if (System.currentTimeMillis() - lastClickMenuTime < coolDown) {
            return false;
        }
        return true;
    }

    public long getLastClickTime(Context context) {
        return PrefsUtils.getLong(context, "key_isclick_cputemp_menu", 0l);
    }

    /**
     * Any running fade is cancelled first, so only one animator drives the bubble. The new one
     * fades alpha from 0 to 1 over 2 seconds after a 3-second delay, and its listener also makes
     * the bubble visible from the first frame.
     */
    public void startFadeAnimation(Context ctx) {
        if (animator != null) {
            animator.cancel();
        }
        listener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (guide != null) {
                    guide.setVisibility(View.VISIBLE);
                    guide.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        };
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(listener);
        animator.setDuration(2000);

        animator.setStartDelay(3000);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if (this.item != null) {
            if(context!=null) {
                // Logs the temperature and the whole seconds since the bubble appeared. For
                // example, shown at 10,000 ms and clicked at 25,500 ms logs "15".
                if (sBubbleShownTime != 0) {
                    EventTracker.logClickEvent("Homepage", "Cpu Cooler", null, cpuTemp + "", ((System.currentTimeMillis() - sBubbleShownTime) / 1000) + "");
                    sBubbleShownTime = 0L;
                }
                // This timestamp starts the cooldown that isCpuCooldownOver checks.
                // NotificationCleanViewHolder reads the same key for its own CPU check.
                PrefsUtils.setLong(context, "key_isclick_cputemp_menu", System.currentTimeMillis());
            }
            this.item.listener.onItemClick(item.getType());
        }
    }
}
