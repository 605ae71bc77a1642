/*
 * On devices and targets at Android O or later, registers receivers at runtime that relay implicit
 * broadcasts to the app's own manifest receivers. checkDynamicRegister decides from a stored flag
 * whether to do this and probes again after each change of OS version. registerDynamicReceivers
 * saves the decision and, if enabled, scans the app's receivers on a background task. It registers
 * one ForwardReceiver for actions without a permission and one per permission. ForwardReceiver
 * matches each implicit broadcast against the app's receivers again and sends one explicit
 * broadcast per match, carrying the receiver class and the original intent.
 */
package com.torrovex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import bolts.Task;

import com.albeno.global.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class OreoReceiverManager {
    private Set<String> excludedActions;
    private Set<String> dynamicActions;
    /**
     * Each background scan in registerDynamicReceivers fills these lists anew. Marked receivers
     * have an action containing the relay prefix, and unmarked receivers are the rest.
     */
    private List<ReceiverInfo> markedReceivers;
    private List<ReceiverInfo> unmarkedReceivers;
    private static OreoReceiverManager instance;
    /**
     * Starts as true and is set by checkDynamicRegister or setDynamicEnabled. If no decision is
     * stored yet, registerDynamicReceivers saves it as 1 for true or 2 for false.
     */
    private boolean dynamicEnabled = true;
    private Context context;

    private OreoReceiverManager(Context context) {
        this.context = context;
    }

    void setDynamicEnabled(boolean dynamicEnabled) {
        this.dynamicEnabled = dynamicEnabled;
    }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler below binds to the
     * calling thread's looper.
     */
    public void checkDynamicRegister() {
        if (!OreoUtils.isTargetAtLeastO(context)) {
            return;
        }

        int dynamic;
        // The stored flag is 0 when undecided, 1 when dynamic registration is on and 2 when it is
        // off. The companion key holds the SDK level at which the flag was decided.
        int version = PrefsUtils.getInt(context, "key_oreo_receiver_need_dynamic_register_sdk", 0);

        // 系统版本变化后重新检测
        if (version != Build.VERSION.SDK_INT) {
            // Setting the flag back to 0 forces a new probe: a decision made at SDK 26 is dropped
            // once the device reports 28.
            PrefsUtils.putInt(context, "key_oreo_receiver_need_dynamic_register", 0);
            dynamic = 0;
        } else {
            dynamic = PrefsUtils.getInt(context, "key_oreo_receiver_need_dynamic_register", 0);
        }

        if (dynamic == 2) {
            dynamicEnabled = false;
        } else if (dynamic == 1) {
            // With a stored 1, receivers are registered directly on every call, without a probe.
            dynamicEnabled = true;
            registerDynamicReceivers();
        } else {
            // Undecided case: the check action is broadcast once as an implicit broadcast, then
            // again 500 ms later limited to this package. dynamicEnabled stays true unless
            // setDynamicEnabled changes it.
            dynamicEnabled = true;

            Intent i = new Intent();
            i.setAction("oreo.receiver.action.check");
            context.sendBroadcast(i);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent();
                    i.setAction("oreo.receiver.action.check");
                    i.setPackage(context.getPackageName());
                    context.sendBroadcast(i);
                }
            }, 500);
        }

    }

    void registerDynamicReceivers() {
        // Only an undecided flag is written here, so a stored 1 or 2 is kept. The current
        // dynamicEnabled becomes the decision, and the SDK level is saved next to it.
        int need = PrefsUtils.getInt(context, "key_oreo_receiver_need_dynamic_register", 0);

        if (need == 0) {
            if (dynamicEnabled) {
                PrefsUtils.putInt(context, "key_oreo_receiver_need_dynamic_register", 1);
            } else {
                PrefsUtils.putInt(context, "key_oreo_receiver_need_dynamic_register", 2);
            }
            PrefsUtils.putInt(context, "key_oreo_receiver_need_dynamic_register_sdk", Build.VERSION.SDK_INT);
        }

        if (!dynamicEnabled) {
            return;
        }

        // The scan and the registrations run on a Bolts background task, so this method returns
        // before any receiver is registered.
        Task.callInBackground(new Callable<Void>() {
            public Void scan() throws Exception {
                Intent i = new Intent();
                i.setPackage(context.getPackageName());
                // GET_RESOLVED_FILTER makes each ResolveInfo carry its IntentFilter, and the loop
                // below reads the actions from it.
                List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(i, PackageManager.GET_RESOLVED_FILTER);

                markedReceivers = new ArrayList<>();
                unmarkedReceivers = new ArrayList<>();
                dynamicActions = new HashSet<>();
                excludedActions = new HashSet<>();
                final Map<String, Set<String>> permissionActions = new HashMap<>();

                Collections.addAll(excludedActions, ExcludedActions.ACTIONS);

                // Each action is handled one of three ways. An action containing the relay prefix
                // marks the receiver, and one listed in ExcludedActions.ACTIONS is skipped. Any
                // other action joins dynamicActions if the receiver has no permission, or
                // otherwise the set for its permission; a receiver guarded by permission P with
                // actions A and B adds both under P.
                for (ResolveInfo resolveInfo : list) {
                    if (resolveInfo != null && resolveInfo.filter != null && resolveInfo.activityInfo != null) {
                        boolean mark = false;
                        Iterator<String> iterator = resolveInfo.filter.actionsIterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            if (next.contains("elite.oreo.receiver.action_")) {
                                mark = true;
                            } else if (!excludedActions.contains(next)) {
                                String permission = resolveInfo.activityInfo.permission;
                                if (permission == null) {
                                    dynamicActions.add(next);
                                } else {
                                    Set<String> actions = permissionActions.get(permission);
                                    if (actions == null) {
                                        actions = new HashSet<>();
                                        permissionActions.put(permission, actions);
                                    }
                                    actions.add(next);
                                }
                            }

                        }

                        // Every receiver with at least one action is recorded, even if none of its
                        // actions was kept for registration.
                        if (resolveInfo.filter.countActions() > 0) {
                            ReceiverInfo receiverInfo = new ReceiverInfo();
                            receiverInfo.className = resolveInfo.activityInfo.name;
                            receiverInfo.priority = resolveInfo.priority;
                            receiverInfo.processName = resolveInfo.activityInfo.processName;
                            receiverInfo.permission = resolveInfo.activityInfo.permission;
                            receiverInfo.filters = new ArrayList<>();
                            receiverInfo.filters.add(resolveInfo.filter);

                            if (mark) {
                                markedReceivers.add(receiverInfo);
                            } else {
                                unmarkedReceivers.add(receiverInfo);
                            }
                        }
                    }
                }

                try {
                    // Dropping the check action keeps the probe broadcast out of the forwarder's
                    // filter. The permission loop below skips it in the same way.
                    dynamicActions.remove("oreo.receiver.action.check");
                } catch (Exception e) {
                }

                //动态注册
                IntentFilter filter = new IntentFilter();
                Iterator<String> iterator = dynamicActions.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    filter.addAction(next);
                }
                // One forwarder takes all actions from receivers without a permission. Then one
                // forwarder is registered per permission, and senders must hold that permission,
                // so a protected broadcast is relayed only to receivers with the same permission.
                context.registerReceiver(new ForwardReceiver(), filter);
                for (Map.Entry<String, Set<String>> entry : permissionActions.entrySet()) {
                    IntentFilter permissionFilter = new IntentFilter();
                    for (String action : entry.getValue()) {
                        if (!"oreo.receiver.action.check".equals(action)) {
                            permissionFilter.addAction(action);
                        }
                    }
                    context.registerReceiver(new ForwardReceiver(entry.getKey()), permissionFilter, entry.getKey(), null);
                }
                return null;
            }

            @Override
            public Void call() throws Exception {
                return scan();
            }
        });
    }

    /**
     * Double-checked lazy singleton; the Context from the first call is kept for every later call.
     */
    public static OreoReceiverManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OreoReceiverManager.class) {
                if (instance == null) {
                    instance = new OreoReceiverManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 将收到的隐式广播转发给本应用中匹配的静态接收器
     */
    private static class ForwardReceiver extends BroadcastReceiver {
        /**
         * Null for the forwarder of unprotected actions. It is compared with each resolved
         * receiver's permission, so relays stay within one permission group.
         */
        private final String permission;

        ForwardReceiver() {
            this(null);
        }

        ForwardReceiver(String permission) {
            this.permission = permission;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            // Intents already bound to a package are not relayed, and that includes the explicit
            // broadcasts this forwarder sends.
            if (!TextUtils.isEmpty(intent.getPackage())) {
                return;
            }
            Task.callInBackground(new Callable<Void>() {
                public Void scan() throws Exception {
                    // The clone gets this package so that the query returns only this app's
                    // receivers. The original intent stays unchanged for matching and for the
                    // extra that is sent on.
                    Intent clone = (Intent) intent.clone();
                    clone.setPackage(context.getPackageName());

                    List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(clone, PackageManager.GET_RESOLVED_FILTER);
                    if (list != null && list.size() > 0) {
                        for (ResolveInfo resolveInfo : list) {
                            IntentFilter filter = resolveInfo.filter;
                            if (filter != null && TextUtils.equals(permission, resolveInfo.activityInfo.permission)) {
                                // IntentFilter.match returns a positive match category on success
                                // and a negative code otherwise. The content resolver lets it
                                // resolve the intent's data type.
                                int match = filter.match(context.getContentResolver(), intent, false, "");

                                if (match > 0) {
                                    Intent i = new Intent();
                                    // Each matching receiver gets its own explicit broadcast. Its
                                    // action ends with the receiver's process name, and its extras
                                    // name the receiver class and carry the original intent.
                                    i.setAction("elite.oreo.receiver.action_" + resolveInfo.activityInfo.processName);
                                    i.putExtra("key_receiver_class", resolveInfo.activityInfo.name);
                                    i.putExtra("key_intent", intent);
                                    i.setPackage(context.getPackageName());
                                    context.sendBroadcast(i);
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                public Void call() throws Exception {
                    return scan();
                }
            });
        }
    }
}
