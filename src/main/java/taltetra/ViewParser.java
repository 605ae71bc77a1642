package taltetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the values a RemoteViews sets on its views (its hidden action list), in order. Actions
 * it cannot read are skipped; a RemoteViews it cannot read gives no items.
 */
public class ViewParser {
    private final List<ViewItem> items = new ArrayList<>();

    public static ViewParser parse(Context context, RemoteViews views) {
        ViewParser parser = new ViewParser();
        if (views == null) {
            return parser;
        }
        try {
            Field actionsField = RemoteViews.class.getDeclaredField("mActions");
            actionsField.setAccessible(true);
            List<?> actions = (List<?>) actionsField.get(views);
            if (actions == null) {
                return parser;
            }
            for (Object action : actions) {
                int viewId = readInt(action, "mViewId", "viewId");
                Object value = readField(action, "mValue", "value");
                Object bitmap = readField(action, "mBitmap", "bitmap");
                if (bitmap instanceof Bitmap) {
                    parser.items.add(new BitmapItem(viewId, (Bitmap) bitmap));
                } else if (value != null) {
                    parser.items.add(new ViewValueItem(viewId, value));
                }
            }
        } catch (Exception e) {
            // This Android version keeps its actions elsewhere.
        }
        return parser;
    }

    public List<ViewItem> getItems() {
        return items;
    }

    private static Object readField(Object target, String... names) {
        for (String name : names) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(target);
                } catch (Exception e) {
                    // Try the super class and the next name.
                }
            }
        }
        return null;
    }

    private static int readInt(Object target, String... names) {
        Object v = readField(target, names);
        return v instanceof Integer ? (Integer) v : 0;
    }
}
