/*
 * Maps check results and tag types to analytics action ids, and reads two logging switches from
 * call_block.prop. Unknown types send nothing. The danger switch counts only when the in-call
 * switch is also on.
 */
package taltetra;

public class CallBlockStats {

    public static void reportResult(String type) {
        // type must be non-null, since equals is called on it. Matches are exact string
        // comparisons.
        if (type.equals("10001")) {
            ActionDispatcher.dispatchForApp(10696);
        } else if (type.equals("-2")) {
            ActionDispatcher.dispatchForApp(10716);
        } else if (type.equals("-1")) {
            ActionDispatcher.dispatchForApp(10717);
        } else if (type.equals("-3")) {
            ActionDispatcher.dispatchForApp(10718);
        } else if (type.equals("10002")) {
            ActionDispatcher.dispatchForApp(10719);
        }
    }

    public static boolean isInCallLoggerEnabled() {
        // A missing key reads as 0, so logging is off unless the property is set to 1.
        return ConfigReader2.getInt(AppState.appContext, "call_block.prop", "logger_in_call_switch", 0) == 1;
    }

    public static boolean isDangerLoggerEnabled() {
        return isInCallLoggerEnabled() && ConfigReader2.getInt(AppState.appContext, "call_block.prop", "logger_danger_data_switch", 0) == 1;
    }
}
