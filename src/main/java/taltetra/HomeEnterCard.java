package taltetra;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

/**
 * Base for home entry cards. Subclasses supply the icon, title, value, unit text and color, suffix
 * and visibility through hook methods, and bind pushes these into the views. bind calls the hooks
 * in a fixed order: icon, title, size (isValueVisible, then getValue), unit, suffix, red point. A
 * subclass can therefore compute state in isValueVisible that later hooks read. The number is
 * animated by a CounterAnimator whose steps are written into the size view, and a tap anywhere on
 * the item goes to onCardClicked, which reports the card's view type to the bound item's callback.
 */
public abstract class HomeEnterCard extends BaseViewHolder implements View.OnClickListener, CounterAnimator.Listener {

    protected ClickableItem homeCardData;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView unitView;
    private TextView percentView;
    protected Context context;
    private CounterAnimator counter;
    private View redPointView;


    public HomeEnterCard(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.home_enter_card_icon);
        titleView = (TextView) itemView.findViewById(R.id.home_enter_card_title);
        sizeView = (TextView) itemView.findViewById(R.id.home_enter_card_size);
        unitView = (TextView) itemView.findViewById(R.id.home_enter_card_unit);
        percentView = (TextView) itemView.findViewById(R.id.home_enter_card_percent);
        redPointView = itemView.findViewById(R.id.home_enter_card_red_point);
        itemView.setOnClickListener(this);
        counter = new CounterAnimator();
        counter.setListener(this);
    }


    @Override
    public void bind(CardType card) {
        // A card that is not a ClickableItem is ignored and the previous binding stays.
        if(card == null || !(card instanceof ClickableItem))
            return;

        homeCardData = (ClickableItem) card;
        updateIcon();
        updateTitle();
        updateSize();
        updateUnit();
        updatePercent();
        updateRedPoint();
    }


    /**
     * Any of these views may be missing from the layout, so each update checks for null before
     * touching it.
     */
    private void updateRedPoint(){
        if(redPointView != null){
            redPointView.setVisibility(isRedPointVisible() ? View.VISIBLE : View.GONE);
        }
    }

    private void updateIcon(){
        if(iconView != null){
            iconView.setImageResource(getIconRes());
        }
    }

    private void updateTitle(){
        if(titleView != null){
            titleView.setText(getTitle());
        }
    }

    private void updateSize(){
        // getValue is called only when the value is visible; otherwise the size view is hidden and
        // no animation starts.
        if(isValueVisible()) {
            if (sizeView != null) {
                sizeView.setVisibility(View.VISIBLE);
                if (counter != null) {
                    // The counter moves toward the new value and reports each step through
                    // onCountUpdate or onCountChanged, which write the text.
                    counter.animateTo(getValue());
                }
            }
        }else{
            if (sizeView != null) {
                sizeView.setVisibility(View.GONE);
            }
        }
    }

    private void updateUnit(){
        if(unitView != null){
            unitView.setText(getUnitText());
            unitView.setTextColor(getUnitColor());
        }
    }

    private void updatePercent(){
        if(percentView != null){
            percentView.setText(getSuffix());
        }
    }

    /**
     * By default the red dot is hidden; subclasses override this to show it.
     */
    protected boolean isRedPointVisible(){
        return false;
    }

    protected abstract CharSequence getTitle();

    protected abstract int getValue();

    protected abstract CharSequence getUnitText();

    protected abstract int getIconRes();

    protected abstract CharSequence getSuffix();

    protected abstract int getUnitColor();

    protected abstract boolean isValueVisible();

    @Override
    public void onClick(View v) {
        onCardClicked();
    }


    protected void onCardClicked(){
        // homeCardData stays null until a ClickableItem is bound, so clicks before that do
        // nothing.
        if(homeCardData != null && homeCardData.callback != null){
            homeCardData.callback.onHomeCardClick(homeCardData.getViewType());
        }
    }


    /**
     * Returns null when the context or its Resources is null; an id that does not resolve makes
     * Resources.getString throw.
     */
    protected String getStringRes(int resId) {
        String res = null;
        if(context != null){
            Resources resources = context.getResources();
            if(resources != null) {
                res = resources.getString(resId);
            }
        }
        return res;
    }

    @Override
    public void onCountUpdate(long val) {
        // The count is shown as plain decimal text; the suffix is kept in the separate percent
        // view.
        if(sizeView != null){
            sizeView.setText(String.valueOf(val));
        }
    }

    @Override
    public void onCountChanged(long val) {
        onCountUpdate(val);
    }

    @Override
    public void onCountFinished() {

    }
}
