/*
 * Card holder that binds nothing: bind ignores its data and leaves the inflated view unchanged.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public class BlankViewHolder extends BaseViewHolder implements CardBinder {
	private Context context = null;

	public BlankViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(CardType data) {

	}

}
