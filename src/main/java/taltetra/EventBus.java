package taltetra;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's event bus over greenrobot's. Events are delivered on the main thread, so subscribers
 * that touch views may be posted to from any thread. Registering twice is ignored.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.builder()
            .logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
