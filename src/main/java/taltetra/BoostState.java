package taltetra;

/**
 * What a boost can use beyond a background kill: the accessibility service (hibernation),
 * whether the user turned down the offer to enable it, and root.
 */
public class BoostState {
    public boolean accessibilityEnabled;
    public boolean popupDeclined;
    public boolean rootAvailable;
}
