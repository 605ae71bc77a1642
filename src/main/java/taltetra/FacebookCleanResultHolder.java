/*
 * Result-page row that promotes cleaning for the Facebook app. The title formats a fixed name into
 * a template, and the description formats the label resolved for package com.facebook.katana.
 * bindResultData stores the RecyclerItem that the button's onClick later forwards to its listener;
 * the image is loaded through Glide only when the context is usable.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.ContextUtils;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class FacebookCleanResultHolder extends BaseHolder implements View.OnClickListener
{
    private Context context;
    private FrameLayout frameLayout;
    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private RippledTextView button;
    private RecyclerItem data;

    public FacebookCleanResultHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        frameLayout = (FrameLayout) itemView.findViewById(R.id.common_result_center_fl);
        titleView = (TextView) itemView.findViewById(R.id.common_result_text_title);
        contentView = (TextView) itemView.findViewById(R.id.common_result_text_content);
        iconView = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the button registers this listener, and the id check keeps any other view from
        // firing the result click.
        if(v.getId() == R.id.item_common_result_new_btn){
            if(data != null && data.listener != null){
                data.listener.onResultClick(data);
            }
        }
    }

    @Override
    public void bindResultData(Object object)
    {
        // Anything other than a RecyclerItem leaves the earlier item and the views unchanged.
        if(object == null || !(object instanceof RecyclerItem))
            return;
        data = (RecyclerItem) object;
        // Locale.US fixes the formatting locale, so the result does not change with the device
        // locale.
        titleView.setText(String.format(Locale.US,context.getString(com.albeno.av.R.string.app_clean_wa),"FaceBook"));
        // The label returned by AppLabelResolver for the Facebook package name fills the
        // description template.
        contentView.setText(String.format(Locale.US,context.getString(com.albeno.av.R.string.facebook_app_clean_home_card_desc),AppLabelResolver.getAppLabel(context,"com.facebook.katana")));
        iconView.setVisibility(View.VISIBLE);

        // Glide is called only when ContextUtils.isUsable accepts the context, with a transparent
        // placeholder until the drawable loads.
        if(context != null
                && ContextUtils.isUsable(context)
                && iconView != null) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.pic_facebook_result))
                    .placeholder(com.ui.lib.R.color.transparent).into(iconView);
        }
        button.setText(context.getString(com.ui.lib.R.string.string_immediately_clean_up));
        // The ripple is started again on every bind, with 1300 passed to setDelayTime.
        button.startRipple();
        button.setDelayTime(1300);
    }
}
