package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeno.ui.listitem.CleanItemInfo;
import com.selritec.cache.R;

/**
 * The floating header of the app clean page: the junk total, moved up as the list scrolls.
 */
public class HeaderController {
    private final View headerView;
    private final TextView sizeView;
    private final TextView unitView;

    public HeaderController(Context context, View headerView) {
        this.headerView = headerView;
        sizeView = (TextView) headerView.findViewById(R.id.app_clean_header_size);
        unitView = (TextView) headerView.findViewById(R.id.app_clean_header_unit);
    }

    public void update(CleanItemInfo header) {
        String[] parts = MemoryFormatter.formatSizeArray(Math.max(0, header.size));
        sizeView.setText(parts[0]);
        unitView.setText(parts[1]);
    }

    /**
     * offset is the bottom of the list's first row (0 once it is scrolled away).
     */
    public void setScrollOffset(int offset) {
        int height = headerView.getHeight();
        headerView.setTranslationY(height > 0 ? Math.min(0, offset - height) : 0);
    }
}
