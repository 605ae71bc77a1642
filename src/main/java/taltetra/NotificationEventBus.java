package taltetra;

/**
 * The name Message Security uses for the app's event bus.
 */
public class NotificationEventBus {
    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
