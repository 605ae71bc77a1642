package taltetra;

/**
 * One URL verdict as the URL protector stores it: the URL, its type (1 safe, 2 malicious,
 * 3 fraud, 0 unknown) and when it was checked.
 */
public class UrlResultInfo {
    private final String url;
    private final int type;
    private final long time;

    public UrlResultInfo(String url, int type, long time) {
        this.url = url;
        this.type = type;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
