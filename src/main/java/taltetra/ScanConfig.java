package taltetra;

/**
 * Options of a list scan.
 */
public class ScanConfig {

    /** Leave the preinstalled system apps out of a list scan. */
    public boolean skipSystemApps;
}
