/*
 * Renders running processes as ListView rows with an icon, a label and a memory line. Each row is
 * inflated once and its views kept in an ItemViewHolder stored as the view tag, so recycled views
 * skip the lookups. Processes whose mBwType is 103 are drawn dimmed with the ignored text; others
 * show their memory use. The checkable and showMemory flags decide the title color and whether the
 * memory line is visible.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.security.pro.R;
import com.android.commonlib.glidemodel.AppIconModel;
import com.android.commonlib.glidemodel.ContextUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import taltetra.MemoryFormatter;
import taltetra.ServiceLocator;

import java.util.List;

/**
 * 适配器
 */

public class BoostProcessAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 进程列表
     */
    private List<ProcessRunningInfo> items;
    /**
     * 显示title
     */
    private int titleColor;
    /**
     * 已忽略
     */
    private String ignoredText;
    /**
     * 显示summary
     */
    private int summaryColor;

    /**
     * 是否显示用了多少内存
     */
    private boolean showMemory = true;

    /**
     * 是否可选
     */
    private boolean checkable = false;

    /**
     * The title color is white for checkable lists and the preference title color otherwise;
     * colors and the ignored text are read once here.
     */
    public BoostProcessAdapter(Context context, List<ProcessRunningInfo> items, boolean checkable) {
        this.context = context;
        this.items = items;
        this.checkable = checkable;
        this.inflater = (LayoutInflater) ServiceLocator.get(context, Context.LAYOUT_INFLATER_SERVICE);
        this.titleColor = context.getResources().getColor(
                checkable ? android.R.color.white : R.color.preference_title);
        this.ignoredText = this.context.getResources().getString(R.string.boost_ignored);
        this.summaryColor = context.getResources().getColor(R.color.preference_summary);
    }

    @Override
    public int getCount() {
        // items must be non-null; the adapter holds the given list itself, so changes to it show
        // on the next redraw.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowMemory(boolean showMemory) {
        this.showMemory = showMemory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root = convertView;
        ItemViewHolder holder;

        if (convertView == null) {
            holder = new ItemViewHolder();
            // Inflated with no parent view, so the layout's root layout parameters are not
            // applied.
            root = this.inflater.inflate(R.layout.boost_list_item, null);

            holder.iconView = (ImageView) root.findViewById(R.id.icon);
            holder.labelView = (TextView) root.findViewById(R.id.label);
            holder.memoryView = (TextView) root.findViewById(R.id.use_memory);
            holder.checkView = (ImageView) root.findViewById(R.id.bw_white);

            root.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ProcessRunningInfo row = this.items.get(position);
        if (row != null) {
            holder.labelView.setText(row.getLabel(this.context));
            //显示清理内存
            if (this.showMemory) {
                // The memory line shows only when showMemory is on and the list is not checkable;
                // INVISIBLE keeps its space in the row.
                holder.memoryView.setVisibility(this.checkable ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.memoryView.setVisibility(View.INVISIBLE);
            }

            // A cached drawable is used when present; otherwise Glide loads the icon by package
            // name, caching on disk, but only while the context is valid.
            Drawable icon = row.getIcon(null);
            if (icon != null) {
                holder.iconView.setImageDrawable(icon);
            } else {
                //可以获取到值的时候
                if (this.context != null && ContextUtils.isValidContext(this.context)) {
                    if (holder.iconView != null) {
                        Glide.with(this.context)
                                .from(AppIconModel.class)
                                .load(new AppIconModel(row.packageName))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.iconView);
                    }
                }
            }

            // Type 103 rows get alpha 50 out of 255, the summary color and the ignored text in
            // place of memory; other rows set alpha, color and text again because a recycled view
            // may carry a previous row's styling.
            if (row.mBwType == 103) {
                this.setIconAlpha(holder.iconView, 50);
                holder.labelView.setTextColor(this.summaryColor);
                holder.memoryView.setText(this.ignoredText);
            } else {
                holder.labelView.setTextColor(this.titleColor);
                this.setIconAlpha(holder.iconView, 250);
                // useMemory is multiplied by 1024 before formatting; for example 2048 becomes
                // 2097152.
                holder.memoryView.setText(MemoryFormatter.formatSize(row.useMemory * 1024));
            }
        }
        return root;
    }

    /**
     * 设置icon不透明度
     */
    public void setIconAlpha(ImageView v, int alpha) {
        // setImageAlpha exists from API 16; older devices fall back to setAlpha, both taking 0 to
        // 255.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setImageAlpha(alpha);
        } else {
            v.setAlpha(alpha);
        }
    }

    /**
     * Holds a row's views so getView looks them up once per inflated row.
     */
    public static class ItemViewHolder {
        /**
         * 图标
         */
        public ImageView iconView;
        /**
         * 占用内存
         */
        public TextView memoryView;
        /**
         * 名称
         */
        public TextView labelView;
        /**
         * 勾选框
         */
        public ImageView checkView;
    }
}
