package taltetra;

/**
 * Counts the clean pages' actions (the 102xx ids) through ActionDispatcher.
 */
public class CleanStatistics {

    public static void record(int id) {
        ActionDispatcher.dispatchForApp(id);
    }

    public static void recordEvent(int id) {
        record(id);
    }
}
