/*
 * Builds and posts one ongoing status-bar notification that shows a cleaned-notification count, a
 * security message count, or both, and can raise it as a heads-up. showNotification picks one of
 * three RemoteViews layouts from the two counts. It attaches tap targets, either through
 * NotificationSplashActivity or as per-region PendingIntents, and hands the built Notification to
 * EventDispatcher as a post event under one fixed id. Heads-up eligibility comes from
 * canShowHeadsUp, which checks an hour window, a threshold for each kind and a minimum gap read
 * from notification_ns_nc.prop, and stores the last show time in preferences. A separate group of
 * methods pulls text and bitmaps out of a RemoteViews through ViewParser.
 */
package taltetra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.albeno.global.utils.PrefsUtils;
import com.lib.notification.NotificationTracker;
import com.lib.notification.R;
import com.lib.notification.history.NotificationCleanActivity;
import com.lib.notification.ns.NotifySecurityActivity;
import com.splash.NotificationSplashActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SecurityNotificationHelper {

    /**
     * Channel for the ongoing low-importance post that showNotification builds against on API 26+.
     */
    private static final String SECURITY_NOTIFICATION_CHANNELID = "security_notification_channelid";
    /**
     * A separate id is needed because a channel keeps the importance it was first created with, so
     * the low channel cannot later be raised for heads-ups.
     */
    private static final String SECURITY_HEADSUP_CHANNELID = "security_headsup_channelid";
    /**
     * Single id shared by all three layouts, so each post replaces whichever variant was shown
     * before; the cancel event and cancelNotification both target it.
     */
    private static final int NOTIFICATION_ID_SECURITY = 9001;
    /**
     * Event codes carried in EventMessage to EventDispatcher: the post code travels with a
     * Notification payload, the cancel code with the id only.
     */
    private static final int EVENT_POST_NOTIFICATION = 6;
    private static final int EVENT_CANCEL_NOTIFICATION = 7;
    /**
     * Holds the epoch millis of the last approved heads-up. Both the cleaner path and the security
     * path use this key, so one gap timer throttles both kinds.
     */
    private static final String KEY_LAST_SHOW_NS_NC_HEADSUP_TIME = "key_last_show_ns_nc_headsup_time";
    /**
     * Config file read by ConfigReader2 for show_nc_count, show_ns_count, show_time_gap and
     * is_time_limit.
     */
    private static final String CONFIGER_FILENAME = "notification_ns_nc.prop";

    /**
     * Registers the low-importance channel. showNotification calls it before building with
     * SECURITY_NOTIFICATION_CHANNELID, which that channel id needs on API 26+.
     */
    public static void createNotificationChannel(Context context, NotificationManager nm) {
        createChannel(context, nm, NotificationManager.IMPORTANCE_LOW);
    }

    private static void createChannel(Context context, NotificationManager nm, int importType) {
        // Channels exist only from API 26; on older releases this does nothing and importance
        // plays no part.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = context.getString(R.string.notification_channel_name);
            String channelDes = context.getString(R.string.notification_channel_des);

            NotificationChannel channel = new NotificationChannel(SECURITY_NOTIFICATION_CHANNELID, channelName, importType);
            channel.setDescription(channelDes);
            // Registering an existing id again updates its name and description but keeps the
            // original importance.
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * On API 26+ a heads-up needs a high-importance channel, so heads-up posts use their own one.
     */
    private static void useHeadsUpChannel(Context context, NotificationManager nm, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Registered each time a heads-up is chosen; the HIGH importance takes effect only
            // when this id is first created.
            NotificationChannel channel = new NotificationChannel(SECURITY_HEADSUP_CHANNELID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_channel_des));
            nm.createNotificationChannel(channel);
            // Moves the builder off the low channel it was constructed with; below API 26 the
            // PRIORITY_MAX set by the caller plays this role.
            builder.setChannelId(SECURITY_HEADSUP_CHANNELID);
        }
    }

    /**
     * 获取RemoteViews中所有String item
     */
    public static ArrayList<String> getTexts(Context context, RemoteViews rv) {
        // Items come in ViewParser order. Only value items whose value is a CharSequence (String
        // and SpannableString included) and non-empty after toString are kept, so views without
        // text give an empty list, not null.
        List<ViewItem> viewItems = ViewParser.parse(context, rv).getItems();
        ArrayList<String> result = new ArrayList<>();
        for (ViewItem item : viewItems) {
            if (item instanceof ViewValueItem) {
                ViewValueItem stringItem = (ViewValueItem) item;
                Object value = stringItem.getValue();
                if (value instanceof String || value instanceof CharSequence || value instanceof SpannableString) {
                    String text = value.toString();
                    if (!TextUtils.isEmpty(text)) {
                        result.add(text);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reflective handle to Icon's non-public getBitmap, resolved on first use and cached for both
     * getIconBitmap and getBitmaps.
     */
    private static Method getBitmapMethod;

    public static Bitmap getIconBitmap(Context context, Object obj) {
        Bitmap bitmap = null;
        // Null input returns at once, before any reflection is attempted.
        if (obj == null) {
            return null;
        }
        try {
            if (getBitmapMethod == null) {
                // If the lookup throws, the field stays null, the exception is swallowed, and each
                // later call retries the lookup and returns null.
                Method getIconMethod = Icon.class.getDeclaredMethod("getBitmap");
                getIconMethod.setAccessible(true);
                getBitmapMethod = getIconMethod;
            }
            // Any exception from invoke, including one thrown when obj is not an Icon, is
            // swallowed, and null is returned.
            bitmap = (Bitmap) getBitmapMethod.invoke(obj);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Returns the first bitmap in view order, or null when the views hold none; text is only
     * passed through.
     */
    public static Bitmap getFirstBitmap(Context context, RemoteViews rv, String text) {
        Bitmap result = null;
        List<Bitmap> icons = getBitmaps(context, rv, text);
        if (icons != null && !icons.isEmpty()) {
            result = icons.get(0);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private static List<Bitmap> getBitmaps(Context context, RemoteViews rv, String text) {
        List<ViewItem> viewItems = ViewParser.parse(context, rv).getItems();
        List<Bitmap> result = new ArrayList<>();
        StringBuffer indexsStr = new StringBuffer();
        int index = 0;
        for (ViewItem item : viewItems) {
            if (item != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (item instanceof ViewValueItem) {
                        ViewValueItem icon = (ViewValueItem) item;
                        Object obj = icon.getValue();
                        if (obj instanceof Icon) {
                            Bitmap iconBitmap = null;
                            try {
                                if (getBitmapMethod == null) {
                                    Method getIconMethod = Icon.class.getDeclaredMethod("getBitmap");
                                    getIconMethod.setAccessible(true);
                                    getBitmapMethod = getIconMethod;
                                }
                                iconBitmap = (Bitmap) getBitmapMethod.invoke(obj);
                            } catch (Exception e) {

                            }
                            if (iconBitmap != null) {
                                indexsStr.append(index+"_");
                                result.add(iconBitmap);
                            }
                        }
                    }
                } else {
                    if (item instanceof BitmapItem) {
                        BitmapItem icon = (BitmapItem) item;
                        try {
                            if (icon.getBitmap() != null) {
                                indexsStr.append(index+"_");
                                result.add(icon.getBitmap());
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            index++;
        }
        return result;
    }

    /**
     * 显示通知清理和消息安全的常驻通知栏，满足条件时同时显示headsup
     */
    public static void showNotification(final Context context, final List<String> items, final int cleanCount, final List<String> securityCount, int securityCount2, boolean keyFirst) {
        // securityCount is a list of package names, and its first entry can pick the small icon;
        // securityCount2 is the numeric security count, copied into the final safeCount.
        final int safeCount = securityCount2;
        boolean cleanZero = (cleanCount <= 0);
        boolean securityZero = (securityCount2 <= 0);
        // With nothing to report, a cancel event for the shared id is posted and no notification
        // is built. Zero and negative counts both count as nothing, so cleanCount 0 with
        // securityCount2 -1 takes this exit.
        if (cleanZero && securityZero) {
            EventDispatcher.getInstance().post(new EventMessage(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_ID_SECURITY));
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(context, nm);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, SECURITY_NOTIFICATION_CHANNELID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        final RemoteViews notification;
        // Exactly one layout is chosen: security-only when the clean count is zero, cleaner-only
        // when the security count is zero, and combined otherwise.
        if (cleanZero) {
            notification = buildSecurityViews(context, securityCount, securityCount2, keyFirst);
            Intent notificationIntent = new Intent(context, NotifySecurityActivity.class);
            NotificationTracker.record(context, "Notification");
            notificationIntent.putExtra("extra_from", 202);
            notificationIntent.putExtra("key_from_notification_splash", true);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The real target is wrapped as an extra of NotificationSplashActivity, so a tap opens
            // the splash screen first. FLAG_IMMUTABLE keeps a sender of the PendingIntent from
            // filling in or changing its intent.
            Intent tempIntent = new Intent(context, NotificationSplashActivity.class);
            tempIntent.putExtra("notification_intent_key", notificationIntent);
            PendingIntent openIntent = PendingIntent.getActivity(context, 1, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(openIntent);
            // Heads-up is tried only when DensityUtils2 reports it enabled and canShowHeadsUp
            // approves. canShowHeadsUp stores the current time only when it approves through its
            // full checks.
            if (DensityUtils2.isHeadsUpEnabled(true)) {
                if (canShowHeadsUp(context, safeCount, false)) {
                    EventTracker.logEvent("NotificationPush", "Message Security", "HeadsUp", "" + safeCount, null);
                    NotificationTracker.record(context, "HeadsUp");
                    // The cancel event for the same id goes out before the post event that ends
                    // this method.
                    EventDispatcher.getInstance().post(new EventMessage(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_ID_SECURITY));
                    builder.setCustomHeadsUpContentView(buildSecurityHeadsUpViews(context, securityCount, safeCount, keyFirst));
                    useHeadsUpChannel(context, nm, builder);
                    // The all-ones mask turns on every default bit (sound, vibration, lights);
                    // PRIORITY_MAX is what pre-O releases use to decide on a heads-up.
                    builder.setDefaults(0xffffffff);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
            }
        } else if (securityZero) {
            // Mirrors the security branch with the cleaner layout, NotificationCleanActivity as
            // the wrapped target, the cleaner threshold (isNc true) and the cleaner heads-up
            // layout.
            notification = buildCleanViews(context, items, cleanCount);
            Intent notificationIntent = new Intent(context, NotificationCleanActivity.class);
            notificationIntent.putExtra("extra_from", 201);
            notificationIntent.putExtra("key_from_notification_splash", true);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent tempIntent = new Intent(context, NotificationSplashActivity.class);
            tempIntent.putExtra("notification_intent_key", notificationIntent);
            PendingIntent openIntent = PendingIntent.getActivity(context, 1, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(openIntent);
            if (DensityUtils2.isHeadsUpEnabled(true)) {
                if (canShowHeadsUp(context, cleanCount, true)) {
                    EventTracker.logEvent("NotificationPush", "Notification Cleaner", "HeadsUp", "" + cleanCount, null);
                    NotificationTracker.record(context, "HeadsUp");
                    EventDispatcher.getInstance().post(new EventMessage(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_ID_SECURITY));
                    builder.setCustomHeadsUpContentView(buildCleanHeadsUpViews(context, items, cleanCount));
                    useHeadsUpChannel(context, nm, builder);
                    builder.setDefaults(0xffffffff);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
            }
        } else {
            // The combined layout carries its own two click targets, so no content intent is set
            // on the builder here.
            notification = buildCombinedViews(context, cleanCount, securityCount, securityCount2);
            // The cleaner heads-up is tried first, and the security one only if that check fails.
            // A failing canShowHeadsUp stores nothing, so the second check sees the same stored
            // time. Example: cleanCount 12 and safeCount 25 with default thresholds and an expired
            // gap: the cleaner heads-up wins and stores the time.
            if (DensityUtils2.isHeadsUpEnabled(true) && canShowHeadsUp(context, cleanCount, true)) {
                EventTracker.logEvent("NotificationPush", "Notification Cleaner", "HeadsUp", "" + cleanCount, null);
                NotificationTracker.record(context, "HeadsUp");
                EventDispatcher.getInstance().post(new EventMessage(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_ID_SECURITY));
                builder.setCustomHeadsUpContentView(buildCleanHeadsUpViews(context, items, cleanCount));
                useHeadsUpChannel(context, nm, builder);
                builder.setDefaults(0xffffffff);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else if (DensityUtils2.isHeadsUpEnabled(true) && canShowHeadsUp(context, safeCount, false)) {
                EventTracker.logEvent("NotificationPush", "Message Security", "HeadsUp", "" + safeCount, null);
                NotificationTracker.record(context, "HeadsUp");
                EventDispatcher.getInstance().post(new EventMessage(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_ID_SECURITY));
                builder.setCustomHeadsUpContentView(buildSecurityHeadsUpViews(context, securityCount, safeCount, keyFirst));
                useHeadsUpChannel(context, nm, builder);
                builder.setDefaults(0xffffffff);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
        }
        // The default small icon is replaced only for a security-only post with keyFirst set and
        // at least one package, using the first package name.
        int smallIcon = R.drawable.ic_notification_small_icon;
        if (cleanZero && !securityZero) {
            if (keyFirst && securityCount.size() > 0) {
                String pkgName = securityCount.get(0);
                smallIcon = getSmallIconRes(pkgName);
            }
        }
        builder.setContent(notification)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setAutoCancel(false).setSmallIcon(smallIcon);

        Notification noti = builder.build();
        // Assigning replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        noti.flags = Notification.FLAG_ONGOING_EVENT;
        // Any notification currently shown under the shared id is removed directly through the
        // NotificationManager before the post event for that id is dispatched.
        cancelNotification(nm);
        EventDispatcher.getInstance().post(new EventMessage(EVENT_POST_NOTIFICATION, NOTIFICATION_ID_SECURITY, noti));
    }

    public static void cancelNotification(NotificationManager nm) {
        nm.cancel(NOTIFICATION_ID_SECURITY);
    }

  	/**
  	 * Maps a fixed set of package names to dedicated small-icon drawables, with several names
  	 * sharing one drawable. Empty, null and unlisted names all get the default icon.
  	 */
  	public static int getSmallIconRes(String pkgName) {
  		if (TextUtils.isEmpty(pkgName)) {
  			return R.drawable.ic_notification_small_icon;
  		}
  		int iconRes = R.drawable.ic_notification_small_icon;
  		switch (pkgName) {
  			case "com.tencent.mobileqq": {
  				iconRes = R.drawable.ic_ns_qq;
  				break;
  			}
  			case "com.tencent.qqlite": {
  				iconRes = R.drawable.ic_ns_qq;
  				break;
  			}
  			case "com.tencent.mobileqqi": {
  				iconRes = R.drawable.ic_ns_qq;
  				break;
  			}
  			case "com.tencent.minihd.qq": {
  				iconRes = R.drawable.ic_ns_qq;
  				break;
  			}
  			case "com.tencent.mm": {
  				iconRes = R.drawable.ic_ns_wechat;
  				break;
  			}
  			case "com.google.android.apps.photos": {
  				iconRes = R.drawable.ic_ns_googlephotos;
  				break;
  			}
  			case "com.facebook.katana": {
  				iconRes = R.drawable.ic_ns_facebook;
  				break;
  			}
  			case "com.google.android.youtube": {
  				iconRes = R.drawable.ic_ns_youtube;
  				break;
  			}
  			case "com.instagram.android": {
  				iconRes = R.drawable.ic_ns_instagram;
  				break;
  			}
  			case "com.google.android.googlequicksearchbox": {
  				iconRes = R.drawable.ic_ns_google;
  				break;
  			}
  			case "com.google.android.gm": {
  				iconRes = R.drawable.ic_ns_gmail;
  				break;
  			}
  			case "com.whatsapp": {
  				iconRes = R.drawable.ic_ns_whatsapp;
  				break;
  			}
  			case "com.android.chrome": {
  				iconRes = R.drawable.ic_ns_chrome;
  				break;
  			}
  			case "com.facebook.lite": {
  				iconRes = R.drawable.ic_ns_facebook_lite;
  				break;
  			}
  			case "com.facebook.orca": {
  				iconRes = R.drawable.ic_ns_messenger;
  				break;
  			}
  			default: {
  				iconRes = R.drawable.ic_notification_small_icon;
  				break;
  			}
  		}
  		return iconRes;
  	}

    /**
     * 显示安全通知栏布局
     */
    public static RemoteViews buildSecurityViews(Context context, List<String> pkgs, int securityCount, boolean show) {
        // When show is true, the view gets the new-message line and a subtitle naming the source.
        // When show is false, the subtitle is the security count formatted into the
        // intercepted-message string and rendered as HTML.
        RemoteViews notification = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_security);
        String msg = context.getString(R.string.new_message);

        if (show) {
            notification.setViewVisibility(R.id.ns_content, View.VISIBLE);
            notification.setTextViewText(R.id.ns_content, msg);
        } else {
            notification.setViewVisibility(R.id.ns_content, View.GONE);
        }

        // A single package gets the big image. Any other size, zero included, takes the grid
        // branch, where an empty list leaves all four slots invisible.
        if (pkgs.size() == 1) {
            notification.setViewVisibility(R.id.ns_subtitle, View.VISIBLE);
            notification.setViewVisibility(R.id.ns_notificatiton_icon, View.VISIBLE);
            notification.setTextViewText(R.id.ns_msg_count, "" + securityCount);
            notification.setViewVisibility(R.id.ns_notificatiton_more, View.GONE);
            notification.setViewVisibility(R.id.ns_notificatiton_big_image, View.VISIBLE);

            String iconPath = pkgs.get(0);
            // Loaded synchronously on the calling thread; a null bitmap leaves the layout's own
            // image in place.
            DefaultLoadOptions options = DefaultLoadOptions.create(context, iconPath);
            Bitmap niconBmp = SyncImageLoader.loadBitmap(options);
            if (niconBmp != null) {
                notification.setImageViewBitmap(R.id.ns_notificatiton_big_image, niconBmp);
            }
            if (show) {
                CharSequence ch = AppLabelProvider.getAppLabel(context, pkgs.get(0));
                String from = "";
                if (ch != null) {
                    from = ch.toString();
                }
                if (!TextUtils.isEmpty(from)) {
                    from = String.format(Locale.US, context.getString(R.string.from_), from);
                } else {
                    // Without an app label, the text falls back to the from-application string
                    // with a literal count of 1.
                    from = String.format(Locale.US, context.getString(R.string.from_application), "1");
                }
                notification.setTextViewText(R.id.ns_subtitle, from);
            } else {
                String fromText = String.format(Locale.US, context.getString(R.string.string_intercepted_message), String.valueOf(securityCount) + " ");
                notification.setTextViewText(R.id.ns_subtitle, Html.fromHtml(fromText));
            }
        } else {
            notification.setViewVisibility(R.id.ns_subtitle, View.VISIBLE);
            notification.setViewVisibility(R.id.ns_notificatiton_icon, View.VISIBLE);
            notification.setTextViewText(R.id.ns_msg_count, "" + securityCount);
            if (show) {
                // The count shown comes from NotificationCleanManager.getAppPackages rather than
                // pkgs, with a trailing space appended to the number.
                String from = String.format(Locale.US, context.getString(R.string.from_application), NotificationCleanManager.getAppPackages().size() + " ");
                notification.setTextViewText(R.id.ns_subtitle, from);
            } else {
                String fromText = String.format(Locale.US, context.getString(R.string.string_intercepted_message), String.valueOf(securityCount) + " ");
                notification.setTextViewText(R.id.ns_subtitle, Html.fromHtml(fromText));
            }
            notification.setViewVisibility(R.id.ns_notificatiton_more, View.VISIBLE);
            notification.setViewVisibility(R.id.ns_notificatiton_big_image, View.GONE);
            // Fills four fixed slots in order. An empty slot is INVISIBLE rather than GONE, so the
            // row keeps its width. Packages past the fourth are not drawn: six packages show the
            // first four.
            for (int i = 0; i < 4; i++) {
                String iconPath = null;
                if (i < pkgs.size()) {
                    iconPath = pkgs.get(i);
                }
                int valueId = 0;
                switch (i) {
                    case 0:
                        valueId = R.id.ns_notificatiton_one;
                        break;
                    case 1:
                        valueId = R.id.ns_notificatiton_two;
                        break;
                    case 2:
                        valueId = R.id.ns_notificatiton_three;
                        break;
                    case 3:
                        valueId = R.id.ns_notificatiton_fore;
                        break;
                }
                if (iconPath != null) {
                    notification.setViewVisibility(valueId, View.VISIBLE);
                    DefaultLoadOptions option = DefaultLoadOptions.create(context, iconPath);
                    Bitmap niconBmp = SyncImageLoader.loadBitmap(option);
                    notification.setImageViewBitmap(valueId, niconBmp);
                } else {
                    notification.setViewVisibility(valueId, View.INVISIBLE);
                }
            }
        }
        return notification;
    }

    /**
     * 显示安全headsup布局
     */
    public static RemoteViews buildSecurityHeadsUpViews(Context context, List<String> pkgs, int securityCount, boolean show) {
        RemoteViews notification = new RemoteViews(context.getPackageName(),
                R.layout.layout_headsup_notificaion_ns);

        // The cap starts at 99 itself, so 98 shows "98" and 99 shows "99+", unlike the cleaner
        // heads-up where 99 still shows "99". The same text fills the count view and the HTML
        // description.
        if (securityCount >= 99) {
            String fromText = "99+";
            String msgText = String.format(Locale.US, context.getString(R.string.msg_security_disable_desc), "" + fromText);
            notification.setTextViewText(R.id.ns_msg_count, fromText);
            notification.setTextViewText(R.id.nc_content, Html.fromHtml(msgText));
        } else {
            String fromText = String.valueOf(securityCount);
            String msgText = String.format(Locale.US, context.getString(R.string.msg_security_disable_desc), "" + fromText);
            notification.setTextViewText(R.id.ns_msg_count, fromText);
            notification.setTextViewText(R.id.nc_content, Html.fromHtml(msgText));
        }
        return notification;
    }

    /**
     * 显示清理通知栏布局
     */
    public static RemoteViews buildCleanViews(Context context, List<String> pkgs, int cleanCount) {
        RemoteViews notification = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_clean);

        // The count is not capped here. It is wrapped in a font-color tag before going into the
        // intercepted-notice string, so Html.fromHtml renders it highlighted inside the sentence.
        String fromText = String.valueOf(cleanCount);
        String color = "<font color='#FC4366'>" + fromText + "</font>";
        String msgText = String.format(Locale.US, context.getString(R.string.string_intercepted_notice), color);
        notification.setTextViewText(R.id.nc_content, Html.fromHtml(msgText));

        // Four icon slots, INVISIBLE when empty so the spacing stays fixed.
        for (int index = 0; index < 4; index++) {
            String iconPath = null;
            if (index < pkgs.size()) {
                iconPath = pkgs.get(index);
            }
            int valueId = 0;
            switch (index) {
                case 0:
                    valueId = R.id.iv_app_icon_one;
                    break;
                case 1:
                    valueId = R.id.iv_app_icon_two;
                    break;
                case 2:
                    valueId = R.id.iv_app_icon_three;
                    break;
                case 3:
                    valueId = R.id.iv_app_icon_four;
                    break;
            }

            if (iconPath != null) {
                notification.setViewVisibility(valueId, View.VISIBLE);

                DefaultLoadOptions options = DefaultLoadOptions.create(context, iconPath);
                Bitmap nBmp = SyncImageLoader.loadBitmap(options);
                notification.setImageViewBitmap(valueId, nBmp);
            } else {
                notification.setViewVisibility(valueId, View.INVISIBLE);
            }
        }
        // The more marker appears only from a fifth package on: four packages show four icons and
        // no marker, five show four icons plus the marker.
        if (pkgs.size() > 4) {
            notification.setViewVisibility(R.id.tv_app_icon_more, View.VISIBLE);
        } else {
            notification.setViewVisibility(R.id.tv_app_icon_more, View.INVISIBLE);
        }

        return notification;
    }

    /**
     * 显示清理headsup布局
     */
    public static RemoteViews buildCleanHeadsUpViews(Context context, List<String> pkgs, int cleanCount) {
        RemoteViews notification = new RemoteViews(context.getPackageName(),
                R.layout.layout_headsup_notificaion_nc);
        // Capped strictly above 99: 99 stays "99" and 100 becomes "99+".
        String fromText = String.valueOf(cleanCount);
        if (cleanCount > 99) {
            fromText = "99+";
        }
        String color = "<font color='#FC4366'>" + fromText + "</font>";
        String msgText = String.format(Locale.US, context.getString(R.string.string_nc_heads_up_tip), color);
        notification.setTextViewText(R.id.nc_content, Html.fromHtml(msgText));
        // Three slots. Empty ones are GONE so the remaining icons close up; one package shows a
        // single icon.
        for (int index = 0; index < 3; index++) {
            String iconPath = null;
            if (index < pkgs.size()) {
                iconPath = pkgs.get(index);
            }
            int valueId = 0;
            switch (index) {
                case 0:
                    valueId = R.id.heads_up_nc_icon_one;
                    break;
                case 1:
                    valueId = R.id.heads_up_nc_icon_two;
                    break;
                case 2:
                    valueId = R.id.heads_up_nc_icon_three;
                    break;
            }

            if (iconPath != null) {
                notification.setViewVisibility(valueId, View.VISIBLE);
                DefaultLoadOptions options = DefaultLoadOptions.create(context, iconPath);
                Bitmap nBmp = SyncImageLoader.loadBitmap(options);
                notification.setImageViewBitmap(valueId, nBmp);
            } else {
                notification.setViewVisibility(valueId, View.GONE);
            }
        }
        return notification;
    }

    /**
     * 同时显示安全和清理的通知栏布局
     */
    public static RemoteViews buildCombinedViews(Context context, int cleanCount, List<String> pkgs, int securityCount) {
        RemoteViews notification = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_ns_nc);
        // Both counts cap strictly above 999: 1000 shows "999+" while 999 shows as is.
        String fromText = String.valueOf(securityCount);
        if (securityCount > 999) {
            fromText = "999+";
        }
        notification.setTextViewText(R.id.ns_msg_count, String.valueOf(fromText));
        fromText = String.valueOf(cleanCount);
        if (cleanCount > 999) {
            fromText = "999+";
        }
        notification.setTextViewText(R.id.nc_msg_count, String.valueOf(fromText));
        // One package shows the big-image background. Any other size uses the four-slot grid with
        // INVISIBLE empty slots, and the more view stays visible even with fewer than four
        // packages.
        if (pkgs.size() == 1) {
            notification.setViewVisibility(R.id.both_ns_notificatiton_more, View.GONE);
            notification.setViewVisibility(R.id.both_ns_big_image_bg, View.VISIBLE);
            String iconPath = pkgs.get(0);
            DefaultLoadOptions options = DefaultLoadOptions.create(context, iconPath);
            Bitmap niconBmp = SyncImageLoader.loadBitmap(options);
            notification.setImageViewBitmap(R.id.both_ns_big_image, niconBmp);
        } else {
            notification.setViewVisibility(R.id.both_ns_notificatiton_more, View.VISIBLE);
            notification.setViewVisibility(R.id.both_ns_big_image_bg, View.GONE);
            for (int i = 0; i < 4; i++) {
                String iconPath = null;
                if (i < pkgs.size()) {
                    iconPath = pkgs.get(i);
                }
                int valueId = 0;
                switch (i) {
                    case 0:
                        valueId = R.id.both_ns_notificatiton_one;
                        break;
                    case 1:
                        valueId = R.id.both_ns_notificatiton_two;
                        break;
                    case 2:
                        valueId = R.id.both_ns_notificatiton_three;
                        break;
                    case 3:
                        valueId = R.id.both_ns_notificatiton_fore;
                        break;
                }
                if (iconPath != null) {
                    notification.setViewVisibility(valueId, View.VISIBLE);
                    DefaultLoadOptions option = DefaultLoadOptions.create(context, iconPath);
                    Bitmap niconBmp = SyncImageLoader.loadBitmap(option);
                    notification.setImageViewBitmap(valueId, niconBmp);
                } else {
                    notification.setViewVisibility(valueId, View.INVISIBLE);
                }
            }
        }

        // Each half of the layout gets its own PendingIntent, started directly rather than through
        // the splash activity: request code 1 for the security region and 2 for the cleaner
        // region. Building this layout also records a "Notification" entry with
        // NotificationTracker.
        Intent intent = new Intent(context, NotifySecurityActivity.class);
        NotificationTracker.record(context, "Notification");
        intent.putExtra("extra_from", 205);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent nsPendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setOnClickPendingIntent(R.id.both_ns_rl, nsPendingIntent);

        intent = new Intent(context, NotificationCleanActivity.class);
        intent.putExtra("extra_from", 204);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent ncPendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setOnClickPendingIntent(R.id.both_nc_rl, ncPendingIntent);

        return notification;
    }

    /**
     * Writes the current epoch millis under the shared key through the application context;
     * canShowHeadsUp calls it when it approves through its full checks.
     */
    public static void saveHeadsUpShowTime(Context context) {
        PrefsUtils.putLong(context.getApplicationContext(), KEY_LAST_SHOW_NS_NC_HEADSUP_TIME, System.currentTimeMillis());
    }

    /**
     * 是否能够显示ns和nc的headsup
     */
    public static boolean canShowHeadsUp(Context context, int counts, boolean isNc) {
        boolean canShow = true;
        // Within 5000 ms of the stored time the answer is true at once. The hour, count and gap
        // checks are skipped and the stored time is left unchanged, so two calls 3 s apart both
        // approve.
        long lastShowTime = getLastHeadsUpShowTime(context);
        long timeInterval = System.currentTimeMillis() - lastShowTime;
        if (timeInterval < 1000 * 5) {
            return canShow;
        }
        // Outside the allowed hours nothing else is checked and false is returned.
        canShow = isInShowTimeRange(context);
        if (!canShow) {
            return false;
        }
        // Thresholds default to 10 for the cleaner and 20 for security when the config lacks a
        // value. A count below the threshold refuses: cleaner count 9 fails with the default while
        // 10 passes.
        int limitCount = 0;
        if (isNc) {
            limitCount = ConfigReader2.getInt(context, CONFIGER_FILENAME, "show_nc_count", 10);
        } else {
            limitCount = ConfigReader2.getInt(context, CONFIGER_FILENAME, "show_ns_count", 20);
        }
        if (counts < limitCount) {
            return false;
        }
        // The default gap is 1000*60*55*6 = 19,800,000 ms, or 5.5 hours, and show_time_gap can
        // override it. With no stored time the default 0 makes the elapsed value the whole epoch
        // time, so the gap passes.
        long timeis = 1000 * 60 * 55 * 6L;
        timeis = ConfigReader2.getLong(context, CONFIGER_FILENAME, "show_time_gap", timeis);
        long restTime = PrefsUtils.getLong(context.getApplicationContext(), KEY_LAST_SHOW_NS_NC_HEADSUP_TIME, 0L);
        if ((System.currentTimeMillis() - restTime) < timeis) {
            return false;
        }
        // Only an approval through all checks records the time, which restarts the gap for both
        // kinds.
        saveHeadsUpShowTime(context);
        return true;
    }

    /**
     * Runs the same hour, threshold and gap tests as canShowHeadsUp, but without the five-second
     * shortcut and without storing a time, so repeated calls change no state.
     */
    public static boolean checkHeadsUpAllowed(Context context, int counts, boolean isNc) {
        boolean canShow = true;
        canShow = isInShowTimeRange(context);
        if (!canShow) {
            return false;
        }
        int limitCount = 0;
        if (isNc) {
            limitCount = ConfigReader2.getInt(context, CONFIGER_FILENAME, "show_nc_count", 10);
        } else {
            limitCount = ConfigReader2.getInt(context, CONFIGER_FILENAME, "show_ns_count", 20);
        }
        if (counts < limitCount) {
            return false;
        }
        long timeis = 1000 * 60 * 55 * 6L;
        timeis = ConfigReader2.getLong(context, CONFIGER_FILENAME, "show_time_gap", timeis);
        long restTime = PrefsUtils.getLong(context.getApplicationContext(), KEY_LAST_SHOW_NS_NC_HEADSUP_TIME, 0L);
        return (System.currentTimeMillis() - restTime) >= timeis;
    }

    public static long getLastHeadsUpShowTime(Context context) {
        // Returns 0 until a heads-up time has been stored.
        return PrefsUtils.getLong(context.getApplicationContext(),
                KEY_LAST_SHOW_NS_NC_HEADSUP_TIME, 0L);
    }

    /**
     * 在8点到22点之间返回true，未开启时间限制时总是返回true
     */
    public static boolean isInShowTimeRange(Context context) {
        boolean shouldShow = true;
        // Any is_time_limit value other than 1 turns the hour window off; the default of 1 keeps
        // it on.
        long timelimit = ConfigReader2.getLong(context, CONFIGER_FILENAME, "is_time_limit", 1L);
        if (timelimit != 1) {
            return shouldShow;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = 0;
        // AM_PM 0 is morning, so HOUR (0–11) is used as is, and afternoon adds 12, giving the 0–23
        // hour of day.
        if (cal.get(Calendar.AM_PM) == 0) {
            hour = cal.get(Calendar.HOUR);
        } else {
            hour = cal.get(Calendar.HOUR) + 12;
        }
        // Hours 8 through 22 pass, so the window runs from 08:00 to 22:59: 22:30 gives 22 and
        // passes, while 23:05 gives 23 and fails.
        if (hour < 8 || hour > 22) {
            shouldShow = false;
        }
        return shouldShow;
    }
}
