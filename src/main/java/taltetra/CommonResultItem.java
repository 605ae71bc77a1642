/*
 * Plain card model of title, summary, button text, icon and listener, always reporting view type
 * 46.
 */
package taltetra;

public class CommonResultItem extends CardItem {
    public int style;
    public CardActionListener listener;

    public CharSequence title;
    public CharSequence summary;
    public CharSequence buttonText;

    public int iconRes;
    public int iconColor;

    @Override
    public int getViewType() {
        return 46;
    }
}
