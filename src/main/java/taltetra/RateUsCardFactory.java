/*
 * Decides whether to offer a rate-us card and builds its click behaviour. createRateUsCard returns
 * a ShareCardItem only when these three conditions hold: the config flag show_rate_us_card is 1,
 * the card has not been tapped yet, and the com.android.vending package is installed. Otherwise it
 * returns null. Both sides of the card share one listener. It records the tap so the card is not
 * offered again, sends the user on depending on the stored star count and logs the tap under a
 * page chosen by cardType.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.capricornus.userforum.ui.UserForumMainActivity;
import com.albeno.global.utils.SharedPrefUtils;
import com.albeno.security.pro.util.SystemUtils;
import com.ui.lib.R;
import com.ui.lib.customview.CustomToast;

public class RateUsCardFactory {

    public static ShareCardItem createRateUsCard(final Context context, final int cardType) {
        if (ConfigReader.getInt(context, "common_prop.prop", "show_rate_us_card", 0) == 1) {
            if (!SharedPrefUtils.getBoolean(context, "key_show_rate_us", false) && PackageChecker.isInstalled(context, "com.android.vending")){
                View.OnClickListener shareClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionDispatcher.dispatchOnce(context, 10304);
                                // Once set, every later createRateUsCard call returns null, so the
                                // card appears only until its first tap.
                                SharedPrefUtils.setBoolean(context, "key_show_rate_us", true);
                        // The star count defaults to 0 when never stored, which leads away from
                        // the rate page.
                        int rate = SharedPrefUtils.getInt(context, "sp_key_show_rate_star_count", 0);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Four or more stars open the rate page; with 3 stars on API 16 or
                            // later, a GDPR user gets a toast and anyone else the forum screen.
                            if (rate >= 4) {
                                SystemUtils.openRatePage(context);
                            } else {
                                if (GdprUtils.isGdprUser(context)) {
                                    new CustomToast(context, 0).show(context.getString(R.string.string_gdpr_form_toast));
                                } else {
                                    Intent intent = new Intent(context, UserForumMainActivity.class);
                                    // The context may not be an Activity, and starting an activity
                                    // from such a context needs FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            // Below Jelly Bean the star count is ignored and the rate page always
                            // opens.
                            SystemUtils.openRatePage(context);
                        }

                        // Only types 301, 302, 303, 305 and 306 log a click and dispatch an
                        // action; any other cardType skips both.
                        switch (cardType) {
                            case 301: {
                                EventTracker.logClick("MemoryBoostResultPage", "Rate Us", "Card",
                                        String.valueOf(rate));
                                ActionDispatcher.dispatchAction(context, 10380,
                                        1);
                                break;
                            }

                            case 302: {
                                EventTracker.logClick("CpuCoolerResultPage", "Rate Us", "Card",
                                        String.valueOf(rate));
                                ActionDispatcher.dispatchAction(context, 10381,
                                        1);
                                break;
                            }

                            case 303: {
                                EventTracker.logClick("JunkFilesResultPage", "Rate Us", "Card",
                                        String.valueOf(rate));
                                ActionDispatcher.dispatchAction(context, 10382,
                                        1);
                                break;
                            }

                            case 306: {
                                EventTracker.logClick("WhatsappCleanResultPage", "Rate Us", "Card",
                                        String.valueOf(rate));
                                ActionDispatcher.dispatchAction(context, 10383,
                                        1);
                                break;
                            }

                            case 305: {
                                EventTracker.logClick("AntivirusSettingPage", "Rate Us", "Card",
                                        String.valueOf(rate));
                                ActionDispatcher.dispatchAction(context, 10384,
                                        1);
                                break;
                            }

                        }

                    }
                };
                ShareCardItem item = new ShareCardItem();
                // Left and right buttons share one listener, so a tap on either side uses up the
                // card.
                item.leftListener = shareClickListener;
                item.rightListener = shareClickListener;
                return item;
            }
        }
        return null;
    }
}
