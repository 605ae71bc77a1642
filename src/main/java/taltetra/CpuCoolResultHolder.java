/*
 * Result-page row that promotes the CPU cooler with a fixed title, description and image, plus a
 * rippling button that hands the bound item to its listener. bindResultData stores the item that
 * onClick later forwards, so clicks before any bind do nothing.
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

public class CpuCoolResultHolder extends BaseHolder implements View.OnClickListener
{
    private Context context;
    private FrameLayout frameLayout;
    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private RippledTextView button;
    private RecyclerItem data;

    public CpuCoolResultHolder(Context context, View itemView)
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
        titleView.setText(context.getString(R.string.cpu_cooler));
        contentView.setText(context.getString(R.string.result_cpu_hot_card));
        iconView.setVisibility(View.VISIBLE);

        // Glide is called only when ContextUtils.isUsable accepts the context. It loads the
        // bundled drawable by resource id, with a transparent placeholder until the load finishes.
        if(context != null
                && ContextUtils.isUsable(context)
                && iconView != null) {
            Glide.with(context).load(Integer.valueOf(R.drawable.pic_cpucool_result))
                    .placeholder(com.ui.lib.R.color.transparent).into(iconView);
        }
        button.setText(context.getString(R.string.cool_down));
        // The ripple is started again on every bind, with 1300 passed to setDelayTime.
        button.startRipple();
        button.setDelayTime(1300);
    }
}
