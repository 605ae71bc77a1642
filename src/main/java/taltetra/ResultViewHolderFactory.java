/*
 * Turns a result card type into a RecyclerView holder. inflateItemView picks the layout: one
 * shared result layout for types 1 to 11 and a guide layout for 1001. createViewHolder wraps that
 * view in the holder class for the type. Any other type yields no view and a null holder.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

public class ResultViewHolderFactory {


    /**
     * Inflates without attaching to the parent, leaving that to the RecyclerView; returns null for
     * unknown types.
     */
    private static View inflateItemView(Context context, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                return LayoutInflater.from(context).inflate(R.layout.item_common_result_new, parent,
                        false);
            }

            case 1001: {
                return LayoutInflater.from(context).inflate(com.ui.lib.R.layout.layout_guide_amount_item,
                        parent, false);
            }

        }
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Type 3 gives the shared result layout wrapped in JunkResultViewHolder; 1001 gives the
        // guide layout in ResultGuideHolder.
        View view = inflateItemView(context, parent, viewType);
        // Types are ResultDataManager's card types, so each card gets its own holder.
        switch (viewType) {
            case 1: {
                return new AntivirusResultHolder(context, view);
            }
            case 10: {
                return new BoostResultHolder(context, view);
            }
            case 9: {
                return new ChargingResultHolder(context, view);
            }
            case 3: {
                return new JunkResultViewHolder(context, view);
            }
            case 11: {
                return new SecurityResultCard(context, view);

            }
            case 5: {
                return new WhatsAppResultViewHolder(context, view);
            }
            case 2: {
                return new NotificationResultCard(context, view);
            }
            case 8: {
                return new CpuCoolResultHolder(context, view);
            }
            case 6: {
                return new FacebookCleanResultHolder(context, view);
            }
            case 7: {
                return new AppLockResultHolder(context, view);
            }

            case 1001: {
                return new ResultGuideHolder(context, view);
            }

            case 4: {
                return new CallAssistantResultHolder(context, view);
            }

        }
        // Unknown types reach here with a null view as well.
        return null;
    }
}
