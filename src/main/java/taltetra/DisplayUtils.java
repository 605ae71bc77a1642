package taltetra;


/**
 * dp to pixel conversion (the same as {@link DensityUtils#dpToPx}).
 */
public class DisplayUtils extends DensityUtils {
}
