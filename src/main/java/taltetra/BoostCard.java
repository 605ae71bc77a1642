/*
 * Binds the home boost card: RAM and disk panels with percentage counters, a rocket button, and
 * memory-boost, junk-file and anti-virus entries. bind attaches the HeaderItem's click listeners.
 * On the first bind of an item it also plays a rocket slide-in and an 800 ms counter animation,
 * whose updates recompute both percentages. bind then writes the storage text and shows or hides
 * the anti-virus entry. A Handler loop on message 100 replays a bubble pulse every 2000 ms, and
 * the running pulse is cancelled when the item is marked expanded.
 */
package taltetra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

import java.util.Locale;

/**
 * 内存加速
 * 磁盘空间加速
 * 杀毒入口
 */
public class BoostCard
    extends BaseViewHolder
    implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, CardBinder
{

  /**
   * Receives the card whose rocket was tapped.
   */
  public interface BoostListener
  {
    void onBoost(BoostCard holder);
  }

  private Context context = null;

  private View ramLayout = null;
  private View diskLayout = null;
  private View boostRocket = null;
  private View boostCloud = null;
  private View boostRocketParent = null;
  private View memoryBoost = null;
  private View junkFiles = null;
  private View antiVirusEntry = null;

  private TextView ramOccupyText = null;
  private TextView diskOccupyText = null;

  private TextView ramInfo = null;
  private TextView diskInfo = null;

  /**
   * The totals and used amounts are copied from the item on the first bind and are read by
   * onAnimationUpdate on every frame.
   */
  private long ramTotal = 0L;
  private long ramUsed = 0L;
  private long diskTotal = 0L;
  private long diskUsed = 0L;

  private View birdTextParent;
  private ImageView bubble;
  private View flashingBubble;

  /**
   * Created on the first pulse and reused afterwards.
   */
  private AnimatorSet pulseSet;
  private final Interpolator accelerateInterpolator = new AccelerateInterpolator();
  private final Interpolator decelerateInterpolator = new DecelerateInterpolator();

  private boolean boostAnimating;

  private ValueAnimator animator;

  public BoostCard(Context context, View rowview)
  {
    super(rowview);
    this.context = context;

    ramLayout = rowview.findViewById(R.id.ram_layout);
    diskLayout = rowview.findViewById(R.id.disk_layout);
    boostRocket = rowview.findViewById(R.id.boost_rocket);
    boostCloud = rowview.findViewById(R.id.boost_cloud);
    boostRocketParent = rowview.findViewById(R.id.boost_rocket_parent);
    memoryBoost = rowview.findViewById(R.id.memory_boost);
    junkFiles = rowview.findViewById(R.id.junk_files);
    antiVirusEntry = rowview.findViewById(R.id.anti_virus_home_entry);

    ramOccupyText = (TextView) rowview.findViewById(R.id.ram_occupy_portion);
    diskOccupyText = (TextView) rowview.findViewById(R.id.disk_occupy_portion);
    ramInfo = (TextView) rowview.findViewById(R.id.ram_info);
    diskInfo = (TextView) rowview.findViewById(R.id.disk_info);
    birdTextParent = rowview.findViewById(R.id.boost_home_header_bird_text_parent);
    bubble = (ImageView) rowview.findViewById(R.id.home_header_bubble);
    flashingBubble = rowview.findViewById(R.id.home_header_flashing_bubble);
    if (null != bubble)
    {
      bubble.setOnClickListener(this);
    }
  }

  /**
   * On message 100 the handler drops any queued copy so only one is pending, plays the pulse and
   * schedules the next one in 2000 ms. A pulse lasts 600 + 200 + 800 = 1600 ms, which leaves 400
   * ms of rest between pulses.
   */
  private Handler handler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        if (msg.what == 100)
        {
          removeMessages(100);
          playBubbleAnimation();
          sendEmptyMessageDelayed(100, 2000);
        }
      }
    };

  @Override
  public void bind(final CardItem item)
  {
    // Items bound here must be HeaderItem instances, because the cast is unchecked.
    final HeaderItem headerItem = (HeaderItem) item;

    ViewHelper.reset(ramLayout);
    ramLayout.setOnClickListener(headerItem.secondaryListener);
    ViewHelper.reset(boostRocketParent);
    // A rocket tap forwards this card to the item's holderCallback when one is set.
    View.OnClickListener onclick = new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (headerItem.holderCallback != null)
          {
            headerItem.holderCallback.onBoost(BoostCard.this);
          }
        }
      };
    boostRocketParent.setOnClickListener(onclick);
    ViewHelper.reset(diskLayout);
    diskLayout.setOnClickListener(headerItem.primaryListener);
    memoryBoost.setOnClickListener(headerItem.secondaryListener);
    junkFiles.setOnClickListener(headerItem.primaryListener);
    antiVirusEntry.setOnClickListener(headerItem.closeListener);

    boostRocket.setVisibility(View.VISIBLE);
    // The expanded flag is consumed once: it is cleared and any running pulse is stopped.
    if (headerItem.expanded)
    {
      headerItem.expanded = false;
      cancelBubbleAnimation();
    }

    // The dismissed flag makes the entry animation run only once per item. Later rebinds of the
    // same item skip it and leave the counters as last drawn, while the storage text below is
    // refreshed on every bind.
    if (!headerItem.dismissed)
    {
      ViewCompat.setAlpha(boostCloud, 0f);
      startRocketAnimation();

      ramTotal = headerItem.firstTime;
      ramUsed = headerItem.secondTime;
      diskTotal = headerItem.thirdTime;
      diskUsed = headerItem.fourthTime;
      // Animates from 0 to 100 over 800 ms, and each step scales the totals in onAnimationUpdate.
      animator = ValueAnimator.ofInt(0, 100).setDuration(800L);
      animator.addUpdateListener(this);
      animator.start();

      headerItem.dismissed = true;
    }

    ramInfo.setText(formatStorageInfo(context, headerItem.firstTime, headerItem.secondTime));
    diskInfo.setText(formatStorageInfo(context, headerItem.thirdTime, headerItem.fourthTime));

    // 是否显示杀毒入口
    updateAntiVirusVisibility();
  }

  private void updateAntiVirusVisibility()
  {
    // 是否显示杀毒模块
    int isEnable =
        ConfigReader.getInt(context, "common_prop.prop", "anti_virus_module_in_use", 1);
    boolean enable = (isEnable == 1);

    if (antiVirusEntry != null)
    {
      antiVirusEntry.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
  }

  private void playBubbleAnimation()
  {
    if (null == flashingBubble)
    {
      return;
    }
    flashingBubble.setVisibility(View.VISIBLE);
    cancelBubbleAnimation();

    // The pulse grows from 0 to 1.1 in 600 ms while accelerating, holds for 200 ms (a translation
    // from 0 to 0 that moves nothing), then shrinks to 0 in 800 ms while decelerating.
    AnimatorSet mScalePre = new AnimatorSet();
    mScalePre.playTogether(
        AnimUtils.ofFloat(flashingBubble, View.SCALE_X, 0, 1.1f),
        AnimUtils.ofFloat(flashingBubble, View.SCALE_Y, 0, 1.1f)
    );
    mScalePre.setDuration(600);
    mScalePre.setInterpolator(accelerateInterpolator);

    AnimatorSet mScaleAfter = new AnimatorSet();
    mScaleAfter.playTogether(
        AnimUtils.ofFloat(flashingBubble, View.SCALE_X, 1.1f, 0),
        AnimUtils.ofFloat(flashingBubble, View.SCALE_Y, 1.1f, 0)
    );
    mScaleAfter.setDuration(800);
    mScaleAfter.setInterpolator(decelerateInterpolator);

    ObjectAnimator mMove = AnimUtils.ofFloat(
        flashingBubble, View.TRANSLATION_X, 0, 0);
    mMove.setDuration(200);

    // The set is created only on the first call. Later calls restart that same set, so the
    // animators built above take effect only the first time.
    if (null == pulseSet)
    {
      pulseSet = new AnimatorSet();
      pulseSet.playSequentially(mScalePre, mMove, mScaleAfter);
    }
    pulseSet.start();
  }

  private void cancelBubbleAnimation()
  {
    // The cancel happens only while a pulse is running. pulseSet stays null until the first pulse.
    if (null != pulseSet && pulseSet.isRunning())
    {
      pulseSet.cancel();
    }
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation)
  {
    int value = (Integer) animation.getAnimatedValue();
    // 内存
    long ram = ramTotal * value / 100;
    long disk = diskTotal * value / 100;

    int ramOccupy = calcPercent(ram, ramUsed);
    int diskOccupy = calcPercent(disk, diskUsed);

    ramOccupyText.setText(String.valueOf(ramOccupy));
    diskOccupyText.setText(String.valueOf(diskOccupy));
  }

  private String formatStorageInfo(Context context, long total, long used)
  {
    String totalStr = MemoryFormatter.format(total);
    String usedStr = MemoryFormatter.format(used);
    String info = String.format(Locale.US,
        context.getResources().getString(R.string.common_storage_info), totalStr, usedStr);
    return info;
  }

  /**
   * Returns 0 unless both arguments are positive, which also rules out division by zero. Otherwise
   * it returns a truncated integer percent; for example, (1500, 4000) gives 37.
   */
  private int calcPercent(long used, long total)
  {
    int occupy = 0;
    if (used > 0 && total > 0)
    {
      occupy = (int) ((used * 100) / total);
    }
    return occupy;
  }

  @Override
  public void onClick(View v)
  {
    v.getId();
  }

  /**
   * The rocket slides up from 1000 px below and comes to rest in 800 ms. When the slide ends, the
   * rocket is reset, its idle animation starts, and the cloud (set to alpha 0 in bind) fades in
   * over 800 ms.
   */
  public void startRocketAnimation()
  {
    ObjectAnimator animation = AnimUtils.ofFloat(boostRocketParent,
        "translationY",
        1000, 0);

    animation.setDuration(800);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        boostAnimating = false;
        ViewHelper.reset(boostRocketParent);
        ViewHelper.startIdleAnimation(boostRocket);

        ObjectAnimator cloudAnimation =
            AnimUtils.ofFloat(boostCloud, "alpha", 0, 1.0f);
        cloudAnimation.setDuration(800);
        cloudAnimation.start();
      }
    });
    animation.start();
  }

}
