package taltetra;

/**
 * What a boost can use beyond a background kill: the accessibility service (hibernation) and
 * whether the user turned down the offer to enable it.
 */
public class BoostState {
    public boolean accessibilityEnabled;
    public boolean popupDeclined;
}
