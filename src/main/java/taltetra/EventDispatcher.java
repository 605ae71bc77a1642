package taltetra;

/**
 * The name the notification helper uses for the app's event bus.
 */
public class EventDispatcher {
    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
