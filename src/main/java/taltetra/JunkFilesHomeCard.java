/*
 * Home entry card showing how full storage is, as a percentage taken from the junk scanner's
 * stored result. The value is always visible and is followed by a % suffix.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.albeno.av.R;

public class JunkFilesHomeCard extends HomeEnterCard
{

    public JunkFilesHomeCard(Context context, View itemView)
    {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle()
    {
        return getStringRes(R.string.junk_files);
    }

    @Override
    protected int getValue()
    {
        JunkScanner.JunkResult junkResult = null;
        try
        {
            // Any exception leaves the result null, and the card then shows 0.
            junkResult = JunkScanner.getScanResult(context);
        } catch(Exception e) {}
        int value = 0;
        if(junkResult != null)
        {
            // Used share of the storage in percent
            value = (int) ((1 - 1f * junkResult.storage.free / junkResult.storage.total) * 100);
        }
        return value;
    }

    @Override
    protected CharSequence getUnitText()
    {
        return getStringRes(com.apus.security.R.string.disk_portion);
    }

    @Override
    protected int getIconRes()
    {
        return com.apus.security.R.drawable.icon_home_junk_clean;
    }

    @Override
    protected CharSequence getSuffix()
    {
        return "%";
    }

    @Override
    protected int getUnitColor()
    {
        // -1 is the int value of Color.WHITE (0xFFFFFFFF).
        return -1;
    }

    @Override
    protected boolean isValueVisible()
    {
        return true;
    }

}
