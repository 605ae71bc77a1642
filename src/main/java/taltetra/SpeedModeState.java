package taltetra;

/**
 * Whether speed mode is on for this process; the overflow menu keeps it equal to the stored
 * setting in {@link BrowserSettings}.
 */
public class SpeedModeState {
    public static boolean enabled;
}
