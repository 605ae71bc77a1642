/*
 * Plain holder for one notification's logged attributes; its only behavior is the readable dump in
 * toString.
 */
package taltetra;

public class NotificationLogInfo {
    /**
     * String fields start empty rather than null, so an unfilled record prints '' instead of null.
     */
    public String groupKey = "";
    public String key = "";
    public String pkgName = "";
    public String tag = "";
    public int notificationId = 0;
    public long postTime = 0;
    public boolean isClearable = false;
    public boolean isOnGoing = false;
    public int userId  = 0;
    public String overrideGroupKey = "";
    /**
     * Defaults to 2, unlike the other int fields, which start at 0.
     */
    public int isGroup = 2;
    public String extras = "";
    public String category = "";
    public String actions = "";
    public int flags = 0;
    public String ticketText = "";
    public int visibility = 0;
    public String group = "";
    public String shortCutId = "";
    public String channelId = "";
    public String title = "";
    public String text = "";

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, while numbers and booleans print bare. Some labels
        // differ in case from their fields; for example, notificationId prints as notificationID
        // and channelId as channelID.
        return "NotificationLogInfo{" +
                "groupKey='" + groupKey + '\'' +
                ", key='" + key + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", tag='" + tag + '\'' +
                ", notificationID=" + notificationId +
                ", postTime=" + postTime +
                ", isClearable=" + isClearable +
                ", isOnGoing=" + isOnGoing +
                ", userID=" + userId +
                ", overrideGroupKey='" + overrideGroupKey + '\'' +
                ", isGroup=" + isGroup +
                ", extras='" + extras + '\'' +
                ", category='" + category + '\'' +
                ", actions='" + actions + '\'' +
                ", flags=" + flags +
                ", ticketText='" + ticketText + '\'' +
                ", visibility=" + visibility +
                ", group='" + group + '\'' +
                ", shortCutID='" + shortCutId + '\'' +
                ", channelID='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
