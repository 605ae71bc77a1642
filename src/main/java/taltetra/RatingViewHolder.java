/*
 * Shows a five-star rating prompt with an animated hand that demonstrates tapping the stars until
 * the user rates. The constructor disables the card and button, listens for rating changes and
 * starts the loop. Each cycle lifts the hand, fills stars 1 to 4 through handler messages, lifts
 * the hand higher, plays a tap that shows the fifth star, lowers the hand and starts again. A
 * rating enables the controls, saves the count, shows a verdict and sets the stopped flag, which
 * every step of the loop checks.
 */
package taltetra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.widget.ViewHelper;
import com.ui.lib.R;
import com.ui.lib.customview.PowerfulRatingBar;

public class RatingViewHolder extends BaseViewHolder implements CardBinder {

	private LinearLayout container = null;
	private TextView button = null;
	/**
	 * the rating stars
	 */
	private PowerfulRatingBar ratingBar;
	/**
	 * the hand
	 */
	private ImageView hand;
	/**
	 * text which displays how good
	 */
	private TextView evaluationText;

	/**
	 * Set from DensityUtils2.dpToPx(40). The first lift rises this far, and the second lift rises
	 * a further dpToPx(20) on top of it.
	 */
	private float handOffset;

	/**
	 * Last star index set by the handler, 1 to 4. starSet then shows one more, so the
	 * demonstration reaches 5.
	 */
	private int starCount;

	private ObjectAnimator handUpAnim;
	private ObjectAnimator handDownAnim;
	private ObjectAnimator handUpAnimSet;
	private AnimatorSet starSet;
	private AnimatorSet textAnimSet;

	/**
	 * Once set it is never cleared, so after a rating no animation starts again and no star is
	 * changed by this holder.
	 */
	private boolean stopped = false;

	private Context context;

	public RatingViewHolder(View view, Context context) {
		super(view);
		this.context = context;
		container = (LinearLayout) view.findViewById(R.id.container);
		button = (TextView) view.findViewById(com.apus.security.R.id.action);
		// The card and button stay disabled until onRated runs.
		container.setEnabled(false);
		button.setEnabled(false);

		ratingBar = (PowerfulRatingBar) view.findViewById(com.apus.security.R.id.rb_five_stars);
		hand = (ImageView) view.findViewById(com.apus.security.R.id.iv_point_hand);
		evaluationText = (TextView) view.findViewById(com.apus.security.R.id.tv_user_evaluation);

		ratingBar.setOnRatingChangeListener(new PowerfulRatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float rate) {
				// Rounded to whole stars: 3.5 becomes 4 and 3.4 becomes 3.
				int ratingCount = Math.round(rate);
				onRated(ratingCount);
			}

		});
		setupAnimations();
	}

	private void animateHandUp() {
		handUpAnimSet = AnimUtils.ofFloat(hand, View.TRANSLATION_Y, -handOffset,
				-(handOffset + DensityUtils2.dpToPx(this.context, 20.0f)));
		handUpAnimSet.setDuration(300);
		handUpAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!stopped) {
					starSet.start();
				}
				// animateText is called even when stopped, but it checks the flag itself.
				animateText();
			}
		});

		if (!stopped) {
			handUpAnimSet.start();
		}

	}

	private void animateText() {
		if (!stopped) {
			textAnimSet = new AnimatorSet();
			evaluationText.setTextColor(context.getResources().getColor(com.apus.security.R.color.color_FFB30D));

			textAnimSet.playTogether(AnimUtils.ofFloat(evaluationText, View.SCALE_X, 1.0f, 1.3f, 1.0f),
					AnimUtils.ofFloat(evaluationText, View.SCALE_Y, 1.0f, 1.3f, 1.0f));

			textAnimSet.setDuration(400);
			textAnimSet.start();
		}
	}

	/**
	 * Enables the controls, saves the count under sp_key_show_rate_star_count and shows a verdict
	 * for 1 to 5. Any other count keeps the current text.
	 */
	private void onRated(int ratingCount) {
		container.setEnabled(true);
		button.setEnabled(true);
		// setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			button.setBackground(context.getResources().getDrawable(R.drawable.selector_blue_btn));
		} else {
			button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_blue_btn));
		}
		evaluationText.setTextColor(context.getResources().getColor(com.apus.security.R.color.color_FFB30D));
		PrefsUtils.setInt(context, "sp_key_show_rate_star_count", ratingCount);
		stopAnimations();
		switch (ratingCount) {
		case 1:
			evaluationText.setText(com.apus.security.R.string.bad);
			break;
		case 2:
			evaluationText.setText(com.apus.security.R.string.not_good);
			break;
		case 3:
			evaluationText.setText(com.apus.security.R.string.commonly);
			break;
		case 4:
			evaluationText.setText(com.apus.security.R.string.good);
			break;
		case 5:
			evaluationText.setText(com.apus.security.R.string.very_good);
			break;
		default:
			break;
		}
	}

	/**
	 * Each animator is cancelled and dropped only if it is running. The others stay referenced,
	 * but the stopped flag keeps them from being started again.
	 */
	private void stopAnimations() {
		stopped = true;
		if (starSet != null && starSet.isRunning()) {
			starSet.cancel();
			starSet = null;
		}
		// isStarted is true during the 500 ms start delay, while isRunning is not, so this also
		// catches the hand before it moves.
		if (handUpAnim != null && handUpAnim.isStarted()) {
			handUpAnim.cancel();
			handUpAnim = null;
		}
		if (handUpAnimSet != null && handUpAnimSet.isRunning()) {
			handUpAnimSet.cancel();
			handUpAnimSet = null;
		}
		if (handDownAnim != null && handDownAnim.isRunning()) {
			handDownAnim.cancel();
			handDownAnim = null;
		}
		if (textAnimSet != null && textAnimSet.isRunning()) {
			textAnimSet.cancel();
			textAnimSet = null;
		}
		hand.clearAnimation();
		hand.setVisibility(View.INVISIBLE);
	}

	private void setupAnimations() {
		handOffset = DensityUtils2.dpToPx(this.context, 40f);

		// First stage of the loop: after a 500 ms delay the hand rises from rest to -handOffset
		// over 500 ms.
		handUpAnim = AnimUtils.ofFloat(hand, View.TRANSLATION_Y, 0f, -handOffset);
		handUpAnim.setDuration(500);
		handUpAnim.setStartDelay(500);
		handUpAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (!stopped) {
					evaluationText.setTextColor(context.getResources().getColor(com.albeno.av.R.color.color_802E3136));
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!stopped) {
					ratingBar.setStar(0);
				}
				// Queues stars 1 to 4 at 400, 600, 800 and 1000 ms, since the delay is (i + 1) ×
				// 200. The messages are sent even when stopped, but the handler then skips
				// setStar.
				for (int i = 1; i < 5; i++) {
					Message msg = Message.obtain();
					msg.what = 1001;
					msg.arg1 = i;
					handler.sendMessageDelayed(msg, (i + 1) * 200);
				}
			}
		});

		// Tap gesture: the hand tilts and shrinks briefly. When it ends, starCount + 1 stars are
		// shown (5 after the fourth message) and the hand goes down.
		starSet = new AnimatorSet();
		starSet.playTogether(AnimUtils.ofFloat(hand, View.ROTATION_X, 0f, 10f, 0f),
				AnimUtils.ofFloat(hand, View.SCALE_X, 1f, 0.9f, 1f),
				AnimUtils.ofFloat(hand, View.SCALE_Y, 1f, 0.9f, 1f));
		starSet.setDuration(400);
		starSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!stopped) {
					ratingBar.setStar(starCount + 1);
				}
				animateHandDown();
			}
		});

		startIdleAnim();
	}

	private void animateHandDown() {

		// Moves the hand from the second lift height back to rest; when it ends, startIdleAnim
		// begins the next cycle.
		handDownAnim = AnimUtils.ofFloat(hand, View.TRANSLATION_Y, -(handOffset + DensityUtils2.dpToPx(this.context, 20.0f)), 0f);
		handDownAnim.setDuration(400);
		handDownAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!stopped) {
					startIdleAnim();
				}
			}
		});
		if (!stopped) {
			handDownAnim.start();
		}
	}

	/**
	 * Built without a Looper argument, so it uses the looper of the thread that creates this
	 * holder.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			starCount = msg.arg1;
			if (!stopped) {
				ratingBar.setStar(starCount);
			}
			// The fourth star triggers the second lift, which leads to the tap and the fifth star.
			if (starCount == 4) {
				animateHandUp();
			}

		};
	};

	@Override
	public void bind(CardType data) {
		// bind requires a non-null ShareCardItem; the listeners are read from it directly.
		ShareCardItem summaryItem = (ShareCardItem) data;

		// bind container
		container.setOnClickListener(summaryItem.rightListener);
		ViewHelper.setup(container);

		// bind action

		button.setOnClickListener(summaryItem.leftListener);

	}

	private void startIdleAnim() {
		if (!stopped) {
			handUpAnim.start();
		}
	}

}
