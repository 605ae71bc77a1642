/*
 * Shows one running app inside a process group: its name, icon, memory use, a summary line and a
 * check box. bind takes the group and its ProcessRunningInfo child, works out the check state from
 * the group's selection counts and the listener's mode, and dims unchecked rows. The summary is
 * built once per info object and cached on it. The icon loads asynchronously through Glide, and
 * the app label is written only when the icon arrives. A tap on the check area reports the child's
 * position and check state to the listener.
 */
package taltetra;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.glidemodel.AppIconModel;
import com.android.commonlib.glidemodel.AppLabelUtils;
import com.android.commonlib.glidemodel.GlideUtils;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ui.lib.customview.CommonCheckBox;

public class ProcessRunningItemHolder extends BaseCpuViewHolder {
    /**
     * 应用名称.
     */
    private TextView nameView;

    /**
     * 图标信息
     */
    private ImageView iconView;

    /**
     * 占用内存.
     */
    private TextView sizeView;

    /**
     * 做什么描述.
     */
    private TextView summaryView;

    /**
     * 选择.
     */
    private CommonCheckBox checkBox;

    /**
     * 选择View的布局.
     */
    private RelativeLayout checkLayout;

    /**
     * These colors and the ignored text come from resources in the constructor and are reused on
     * every bind.
     */
    private int summaryColor;

    private int titleColor;

    private String ignoredText;

    private ProcessRunningInfo runningInfo;

    private ContactNameResolver settingsHelper;

    private ImageLoader iconLoader;

    private DisplayOptions itemTracker;

    private SelectableGroup groupInfo;

    public ProcessRunningItemHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        nameView = (TextView) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_name);
        iconView = (ImageView) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_image);
        sizeView = (TextView) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_size);
        summaryView = (TextView) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_summary);
        checkBox = (CommonCheckBox) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_checkmarkview);
        checkLayout = (RelativeLayout) itemView.findViewById(com.apus.security.R.id.boost_main_process_running_item_checkmarkview_layout);
        iconLoader = ImageLoader.getInstance(this.context);
        itemTracker = new DefaultLoadOptions();
        settingsHelper = ContactNameResolver.getInstance(context);
        if (titleColor == 0) {
            titleColor = context.getResources().getColor(com.albeno.av.R.color.preference_title);
        }
        if (summaryColor == 0) {
            summaryColor = context.getResources().getColor(com.albeno.av.R.color.preference_summary);
        }
        if (ignoredText == null) {
            ignoredText = context.getResources().getString(com.apus.security.R.string.boost_ignored);
        }

        if (checkLayout != null) {
            checkLayout.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object object, Object subObject, int gIndex, int cIndex) {
        // The base bind runs before the null check, so it also receives incomplete pairs.
        super.bind(object, subObject, gIndex, cIndex);
        if (object == null || subObject == null) {
            return;
        }
        // These casts are unchecked: object must be a SelectableGroup and subObject a
        // ProcessRunningInfo, or a ClassCastException is thrown.
        groupInfo = (SelectableGroup) object;
        runningInfo = (ProcessRunningInfo) subObject;
        // The child's own flag is used unless the group is type 2 and a listener is outside
        // selection mode, in which case the box is forced unchecked. When the flag is used, an
        // empty group selection clears it and a full selection sets it, while a partial selection
        // keeps the child's value.
        if (listener == null || listener.isSelectionMode() || groupInfo.type != 2) {
            if (groupInfo.getSelectedCount() == 0) {
                runningInfo.setIsChecked(false);
            } else if (groupInfo.getSelectedCount() == groupInfo.getChildCount()) {
                runningInfo.setIsChecked(true);
            }
            setChecked(runningInfo.isChecked());
        } else {
            setChecked(false);
        }
        // Unchecked rows get the summary-style name color and 0.7 alpha on all four views; checked
        // rows are fully opaque.
        setNameColor(isChecked() ? context.getResources().getColor(com.apus.security.R.color.text_dark) : context.getResources().getColor(com.apus.security.R.color.boost_item_summary_text));
        setViewAlpha(nameView, isChecked() ? 1.0f : 0.7f);
        setViewAlpha(iconView, isChecked() ? 1.0f : 0.7f);
        setViewAlpha(sizeView, isChecked() ? 1.0f : 0.7f);
        setViewAlpha(summaryView, isChecked() ? 1.0f : 0.7f);

        if (runningInfo.getRunningTime() > 0) {
            setSummaryVisible(true);
            // isTimeShown makes the summary be computed once per info object, and later binds
            // reuse the cached text even if the check state has changed.
            if (!runningInfo.isTimeShown) {
                runningInfo.isTimeShown = true;
                // mBwType 106 and 107 get fixed texts. Other values depend on the check state: a
                // checked row gets the running-time label plus a relative time from start to scan,
                // and an unchecked one gets a keep suggestion.
                switch (runningInfo.mBwType) {
                    case 106:
                        runningInfo.summary = context.getString(com.apus.security.R.string.memory_boost_behavior_unchecked);
                        break;
                    case 107:
                        runningInfo.summary = context.getString(com.apus.security.R.string.memory_boost_behavior_checked);
                        break;
                    default:
                        if (isChecked()) {
                            CharSequence time = getRelativeTime(runningInfo.mStartTime, runningInfo.mScanTime);
                            if (!TextUtils.isEmpty(time)) {
                                runningInfo.summary = context.getString(com.apus.security.R.string.string_boost_running_time) + time;
                            } else {
                                setSummaryVisible(false);
                            }
                        } else {
                            runningInfo.summary = context.getString(com.apus.security.R.string.memory_boost_app_suggestion) + context.getString(com.apus.security.R.string.memory_boost_app_suggestion_keep);
                        }
                        break;
                }
            }
            setSummaryText(runningInfo.summary);
            // Hides the line whenever the cached summary is empty or null, including on later
            // binds.
            if (TextUtils.isEmpty(runningInfo.summary)) {
                setSummaryVisible(false);
            }
        } else {
            setSummaryVisible(false);
        }

        // Icon loading, the size line and the ignored styling are all skipped when the layout has
        // no icon view.
        if (iconView != null) {
            loadIcon();
            setSizeVisible(true);

            // mBwType 103 lowers the icon alpha to 50 of 255, greys the name and shows the ignored
            // text in place of memory use.
            if (runningInfo.mBwType == 103) {
                setImageAlpha(iconView, 50);
                setNameColor(summaryColor);
                setSizeText(ignoredText);
            } else {
                setImageAlpha(iconView, 250);
                // useMemory is multiplied by 1024 after the cast to long, so it is treated as
                // kilobytes in long arithmetic: 2048 becomes 2097152 bytes. Values of zero or less
                // show no text.
                setSizeText(runningInfo.useMemory > 0 ? MemoryFormatter
                        .formatSize((long) runningInfo.useMemory * 1024) : "");
            }
        }
    }

    private void loadIcon() {
        // Nothing loads without info or context, when GlideUtils refuses this context, or when the
        // package name is empty.
        if (runningInfo == null || context == null) {
            return;
        }
        if (!GlideUtils.canLoad(context)) {
            return;
        }
        if (iconView != null && !TextUtils.isEmpty(runningInfo.packageName)) {
            // Disk caching is off, so each load goes back to the AppIconModel source. The name
            // view is set only in this callback, after the icon is delivered.
            Glide.with(context).from(AppIconModel.class).load(new AppIconModel(runningInfo.packageName))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new ImageViewTarget<GlideDrawable>(iconView) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            iconView.setImageDrawable(resource);
                            nameView.setText(AppLabelUtils.getLabel(runningInfo.packageName));
                        }
                    });
        }
    }

    private void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * set the name color
     */
    private void setNameColor(int color) {
        if (nameView != null) {
            nameView.setTextColor(color);
        }
    }

    /**
     * set image alpha
     */
    public void setImageAlpha(ImageView imageView, int alpha) {
        // Uses setImageAlpha on API 16 and up and the older setAlpha(int) below that; both take 0
        // to 255.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= 16) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    /**
     * 显示文字信息
     */
    private void setSizeText(CharSequence text) {
        if (sizeView != null) {
            sizeView.setText(text);
        }
    }

    /**
     * 设置显示占用内存
     */
    protected void setSizeVisible(boolean visible) {
        if (sizeView != null) {
            sizeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示text line
     */
    protected void setSummaryVisible(boolean visible) {
        if (summaryView != null) {
            summaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示text line
     */
    private void setSummaryText(CharSequence text) {
        if (summaryView != null) {
            summaryView.setText(text);
        }
    }

    /**
     * @return 是否选择上
     */
    private boolean isChecked() {
        return checkBox == null ? false : checkBox.isChecked();
    }

    private CharSequence getRelativeTime(final long lastActionTime, final long now) {
        // A gap of more than a year gives empty text, which bind treats as no summary.
        if ((now - lastActionTime) > DateUtils.YEAR_IN_MILLIS) {
            // over a year apart: return empty
            return "";
        }
        try {
            // Asks for abbreviated text with a 10 ms minimum resolution. If that throws, the
            // three-argument form is tried, and a second failure gives empty text.
            return DateUtils.getRelativeTimeSpanString(lastActionTime, now,
                    10L,
                    DateUtils.FORMAT_ABBREV_RELATIVE);
        } catch (final Throwable e) {
            try {
                return DateUtils.getRelativeTimeSpanString(lastActionTime, now,
                        10L);
            } catch (final Throwable e2) {
                return "";
            }
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            // Forces the full check type, so a child row never shows a partial check.
            checkBox.setType(CommonCheckBox.CheckType.CHECK);
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; this method only adds the report for the check area,
        // without toggling the box.
        super.onClick(v);
        if (v.getId() == com.apus.security.R.id.boost_main_process_running_item_checkmarkview_layout) {
            if (listener != null) {
                listener.onChildCheckChanged(this, groupPosition, childPosition, isChecked());
            }
        }
    }
}
