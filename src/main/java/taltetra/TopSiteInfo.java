package taltetra;

/**
 * One tile of the browser home page's top sites.
 */
public class TopSiteInfo {
    public String label;
    public String title;
    public String url;
    public String iconUrl;
}
