/*
 * Drives the home header view from the scan status. bind reads the status and the threat and
 * privacy-issue counts, and may raise the status. applyStatus then fills the title, description,
 * background, colour and visibility fields. bind pushes those fields to the header view and
 * reports them through the item's callback. The fields persist between binds, so a status that has
 * no case in applyStatus keeps the values from the previous bind. Header clicks come back through
 * the view callback and are forwarded to the item's callback.
 */
package taltetra;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.widget.AvHeaderView;

import java.util.Locale;

public class AvHeaderCard
    extends BaseViewHolder
    implements AvHeaderView.Callback
{

  private Context context = null;
  private CharSequence title;
  private CharSequence desc;
  private AvHeaderView headerView;
  private int unresolvedCount;
  private ProgressItem data;

  /**
   * These blue defaults are reported until applyStatus sets other values.
   */
  private int backgroundRes = R.drawable.shape_home_bg_blue;
  private int settingBackgroundRes = R.drawable.shape_home_setting_bg_blue;
  private int colorRes = R.color.home_bg_blue_start;
  private boolean visible = true;

  // 上次状态
  private int status = 0;

  public AvHeaderCard(Context context, View view)
  {
    super(view);
    this.context =context;
    // The whole row view is the header view, and it is given this card as its callback so that
    // onHeaderAction receives its clicks.
    this.headerView = (AvHeaderView)view;
    ThemeUtils.init(context);

    if (headerView != null)
    {
      headerView.setCallback(this);
    }
  }

  @Override
  public void bind(CardItem item)
  {
    if (item == null || !(item instanceof ProgressItem))
    {
      return;
    }

    data = (ProgressItem) item;
    // The status is read again on every bind. The value stored by an earlier bind is discarded.
    status = NetworkStatus.getStatus(context);

    // 已知威胁数
    int threat = com.antivirus.ThreatCounter.getCount(context);
    int privacy = NetworkStatus.getPrivacyIssueCount();
    // unresolvedCount must be set before applyStatus, because statuses 3 and 4 format it into the
    // description, and before hasIssues, which reads it.
    unresolvedCount = threat + privacy;
    // Statuses 1, 2 and 5 mean nothing is left to fix, but any known threat overrides them with
    // status 4. For example, status 2 with threat 3 and privacy 1 becomes status 4 with
    // unresolvedCount 4. Privacy issues alone never change the status.
    if (status == 1
        || status == 2
        || status == 5)
    {
      if (threat > 0)
      {
        status = 4;
      }
    }
    applyStatus(status);

    if (headerView != null)
    {
      headerView.setTitle(title);
      // When there are issues, the count takes the place of the description and the light
      // animation is turned off. Status 3 colours the count yellow. Other statuses pass -1, which
      // as an ARGB colour int is opaque white.
      if (hasIssues())
      {
        headerView.setCanDoLightAnim(false);
        headerView.setDescVisible(false);
        if (status == 3)
        {
          headerView.setCountTextColor(context.getResources().getColor(R.color.color_av_header_yellow));
        }
        else
        {
          headerView.setCountTextColor(-1);
        }
      }
      else
      {
        headerView.setCanDoLightAnim(true);
        headerView.setDescVisible(true);
        headerView.setDesc(desc);
      }
      headerView.setHasIssues(hasIssues());
      if (hasIssues())
      {
        headerView.setCount(unresolvedCount);
      }
    }

    // The callback receives the final status and the resources that applyStatus chose, so the host
    // can theme the area around the header to match.
    if (data != null && data.callback != null)
    {
      data.callback.onStatusChanged(status, backgroundRes, settingBackgroundRes, colorRes, visible);
    }
  }

  /**
   * Each case also dispatches one action code. Only status 0 picks its resources from the theme
   * level instead of fixed values.
   */
  private void applyStatus(int mStatus)
  {
    switch (mStatus)
    {
      case 0:
      {
        this.title = getString(com.albeno.av.R.string.string_start_your_first_scan);
        this.desc = getString(com.albeno.av.R.string.string_av_guiding_fact);
        this.backgroundRes = backgroundForStatus();
        this.settingBackgroundRes = settingBackgroundForStatus();
        this.colorRes = colorForStatus();
        this.visible = true;
        // 行为展现杀毒结果
        ActionDispatcher.dispatchAction(context, 10311, 1);
        break;
      }
      // 无隐患状态
      case 1:
      case 5:
      {
        this.title = getString(com.albeno.av.R.string.card_title_device_safe);
        this.desc = getString(com.albeno.av.R.string.card_desc_device_safe);
        this.backgroundRes = R.drawable.shape_home_bg_blue;
        this.settingBackgroundRes = R.drawable.shape_home_setting_bg_blue;
        this.colorRes = R.color.home_bg_blue_start;
        this.visible = true;
        ActionDispatcher.dispatchAction(context, 10310, 1);
        break;
      }
      // 隐患已经清理
      case 2:
      {
        this.title = getString(com.albeno.av.R.string.card_title_all_resolved);
        this.desc = getString(com.albeno.av.R.string.string_all_issues_resolved);
        this.backgroundRes = R.drawable.shape_home_bg_blue;
        this.settingBackgroundRes = R.drawable.shape_home_setting_bg_blue;
        this.colorRes = R.color.home_bg_blue_start;
        this.visible = true;
        ActionDispatcher.dispatchAction(context, 10310, 1);
        break;
      }
      // 威胁存在
      case 3:
      {
        this.title = getString(com.albeno.av.R.string.string_av_header_status_in_danger);
        this.desc = String.format(Locale.US,
            getString(com.albeno.av.R.string.card_desc_x_unresolved_issues), unresolvedCount);
        this.backgroundRes = R.drawable.shape_home_setting_bg_red;
        this.settingBackgroundRes = R.drawable.shape_home_setting_bg_red;
        this.colorRes = R.color.home_bg_red_start;
        this.visible = true;
        ActionDispatcher.dispatchAction(context, 10312, 1);
        break;
      }
      case 4:
      {
        this.title = getString(com.albeno.av.R.string.string_av_header_status_resolve_by_user);
        this.desc = String.format(Locale.US,
            getString(com.albeno.av.R.string.card_desc_x_unresolved_issues), unresolvedCount);
        this.backgroundRes = R.drawable.shape_home_bg_yellow;
        this.settingBackgroundRes = R.drawable.shape_home_setting_bg_yellow;
        this.colorRes = R.color.home_bg_yellow_start;
        this.visible = true;
        ActionDispatcher.dispatchAction(context, 10311, 1);
        break;
      }
      case 6:
      {
        this.title = getString(R.string.card_btn_scan_device);
        // 多少时间前已经扫描
        long lastTs = NetworkStatus.getLastScanTime();
        long currentTs = System.currentTimeMillis();
        int past = TimeUtils.getInterval(lastTs, currentTs);
        this.desc = String.format(Locale.US,
            getString(com.albeno.av.R.string.card_desc_last_scan_while_ago), past);
        this.backgroundRes = R.drawable.shape_home_bg_yellow;
        this.settingBackgroundRes = R.drawable.shape_home_setting_bg_yellow;
        this.colorRes = R.color.home_bg_yellow_start;
        this.visible = true;
        ActionDispatcher.dispatchAction(context, 10311, 1);
        break;
      }
    }
  }

  /**
   * Returns true only when the status is neither 0 nor 6 and unresolvedCount is above zero. For
   * example, status 1 with a count of 0 returns false, so the description is shown instead.
   */
  private boolean hasIssues()
  {
    return status != 0 && status != 6
        && unresolvedCount > 0;
  }

  /**
   * A theme level of 4 or higher gives yellow, and anything lower gives blue. The three helpers
   * below share this rule so the background, setting background and colour stay matched.
   */
  private int settingBackgroundForStatus()
  {
    int color = ThemeUtils.getLevel(context);
    if (color >= 4)
    {
      return R.drawable.shape_home_setting_bg_yellow;
    }
    return R.drawable.shape_home_setting_bg_blue;
  }

  private int backgroundForStatus()
  {
    int color = ThemeUtils.getLevel(context);
    if (color >= 4)
    {
      return R.drawable.shape_home_bg_yellow;
    }
    return R.drawable.shape_home_bg_blue;
  }

  private int colorForStatus()
  {
    int color = ThemeUtils.getLevel(context);
    if (color >= 4)
    {
      return R.color.home_bg_yellow_start;
    }
    return R.color.home_bg_blue_start;
  }

  @Override
  public void onHeaderAction()
  {
    if (data != null && data.callback != null)
    {
      data.callback.onHeaderClick();
    }
  }

  /**
   * Returns null when the context or its resources are missing, so a title or description can be
   * null.
   */
  protected String getString(int id)
  {
    if (null != context)
    {
      Resources res = context.getResources();
      if (null != res)
      {
        return res.getString(id);
      }
    }
    return null;
  }
}
