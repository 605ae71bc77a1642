/*
 * Robolectric checks that ResultViewHolderFactory maps each result card's type to its holder
 * class, and that the notification and security cards can be bound twice without their center
 * frame growing a second time. Both tests give the application an AppCompat light theme before any
 * holder is created.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultCardsTest {

    /**
     * Builds a holder for the card's type inside a bare FrameLayout parent and returns only its
     * class; the theme is set first so layouts inflated from the application context can resolve
     * AppCompat theme attributes.
     */
    private static Class<?> holderOf(RecyclerItem card) {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return ResultViewHolderFactory.createViewHolder(app, new FrameLayout(app), card.getType()).getClass();
    }

    @Test
    public void eachPickedCardGetsItsOwnHolder() {
        assertEquals(AntivirusResultHolder.class, holderOf(new AntivirusCardItem()));
        assertEquals(NotificationResultCard.class, holderOf(new NotificationCleanCardItem()));
        assertEquals(JunkResultViewHolder.class, holderOf(new JunkCleanCardItem()));
        assertEquals(CallAssistantResultHolder.class, holderOf(new CallAssistantCardItem()));
        assertEquals(WhatsAppResultViewHolder.class, holderOf(new WhatsAppCleanCardItem()));
        assertEquals(FacebookCleanResultHolder.class, holderOf(new FacebookCleanCardItem()));
        assertEquals(AppLockResultHolder.class, holderOf(new AppLockCardItem()));
        assertEquals(CpuCoolResultHolder.class, holderOf(new CpuCoolerCardItem()));
        assertEquals(ChargingResultHolder.class, holderOf(new ChargingCardItem()));
        assertEquals(BoostResultHolder.class, holderOf(new BoostCardItem()));
        // MobvistaPagerItem's type is expected to produce a SecurityResultCard holder.
        assertEquals(SecurityResultCard.class, holderOf(new MobvistaPagerItem()));
    }

    /** Job: a result list refresh binds the notification and security cards' holders again. */
    @Test
    public void resultCardsCanBeBoundAgain() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // A started activity hosts the list, so each holder's view is attached to a window while
        // it binds.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout list = new FrameLayout(app);
        activity.setContentView(list);
        RecyclerItem[] items = {new NotificationCleanCardItem(), new MobvistaPagerItem()};
        for (RecyclerItem item : items) {
            ItemViewHolder holder = (ItemViewHolder) ResultViewHolderFactory.createViewHolder(app, list, item.getType());
            list.addView(holder.itemView);
            FrameLayout frame = (FrameLayout) holder.itemView.findViewById(com.apus.security.R.id.common_result_center_fl);
            // The center frame's child count before any bind, as inflated from the layout; the
            // assertion below allows exactly one view more after two binds.
            int children = frame.getChildCount();
            holder.bind(item);
            // Work the bind posts to the main looper runs here, before the second bind, so a view
            // added late by either bind is still counted.
            shadowOf(Looper.getMainLooper()).idle();
            holder.bind(item);
            shadowOf(Looper.getMainLooper()).idle();
            // the layout's own views and the one intro view
            assertEquals(children + 1, frame.getChildCount());
        }
    }
}
