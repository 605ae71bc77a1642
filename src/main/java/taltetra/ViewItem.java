package taltetra;

/**
 * One value a RemoteViews sets on one of its views, as ViewParser reads it.
 */
public class ViewItem {
    public int viewId;
}
