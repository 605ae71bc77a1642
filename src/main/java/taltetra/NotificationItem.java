package taltetra;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * One notification the app took out of the status bar: its text, its time and what tapping it
 * opens. type 1 is a cleaned notification, 2 a message kept by Message Security.
 */
public class NotificationItem {
    public String key;
    public int id;
    public String packageName;
    public String title;
    public String content;
    public long postTime;
    public String groupKey;
    public Intent intent;
    public PendingIntent pendingIntent;
    public boolean read;
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
