/*
 * Home entry card showing RAM usage as a percentage, taken from ValueScaler's usage ratio. The
 * value is always visible, with white unit text.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.albeno.av.R;
import com.albeno.security.pro.service.ValueScaler;

public class MemoryHomeCard extends HomeEnterCard
{

    public MemoryHomeCard(Context context, View itemView)
    {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle()
    {
        return getStringRes(R.string.junk_memory);
    }

    @Override
    protected int getValue()
    {
        // A ratio of 0.637 becomes 63, because the cast truncates rather than rounds.
        return (int) (ValueScaler.getUsageRatio(context,
                2) * 100);
    }

    @Override
    protected CharSequence getUnitText()
    {
        return getStringRes(com.apus.security.R.string.ram_portion);
    }

    @Override
    protected int getIconRes() {
        return com.apus.security.R.drawable.icon_home_phone_boost;
    }

    @Override
    protected CharSequence getSuffix()
    {
        return "%";
    }

    @Override
    protected int getUnitColor()
    {
        // -1 is the int value of Color.WHITE.
        return -1;
    }

    @Override
    protected boolean isValueVisible()
    {
        return true;
    }

}
