/*
 * Wraps one shared Room database of notification history and saved icon paths. Each instance takes
 * the database once, when it is constructed, and passes its calls to the history and path-info
 * DAOs. The time windows are counted back from the current clock.
 */
package taltetra;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.lib.notification.notificationhistory.database.NotificationDataBase;
import com.lib.notification.notificationhistory.database.NotificationHistory;
import com.lib.notification.notificationhistory.database.NotificationPathInfo;

import java.util.List;

/**
 * The notification history database as its screens use it: the records of the last one or three
 * days, newest first, all records, and insert/delete.
 */
public class NotificationHistoryDao {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private static NotificationDataBase database;
    private static Context databaseContext;

    private final NotificationDataBase db;

    public NotificationHistoryDao(Context context) {
        db = getDatabase(context);
    }

    public static synchronized NotificationDataBase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // The database is built again whenever a different application context comes in; instances
        // made earlier keep the one they already hold.
        if (database == null || databaseContext != app) {
            databaseContext = app;
            // allowMainThreadQueries turns off Room's main-thread check, so every method below
            // runs on whatever thread calls it.
            database = Room.databaseBuilder(app, NotificationDataBase.class,
                    "notification_history.db").allowMainThreadQueries().build();
        }
        return database;
    }

    public List<NotificationHistory> getOneDayHistory() {
        // Passes now minus one day as the cutoff; at now = 100,000,000 ms that cutoff is
        // 13,600,000.
        return db.historyDao().getSince(System.currentTimeMillis() - ONE_DAY);
    }

    public List<NotificationHistory> getThreeDaysHistory() {
        // Three days back: at now = 300,000,000 ms the cutoff is 300,000,000 − 259,200,000 =
        // 40,800,000.
        return db.historyDao().getSince(System.currentTimeMillis() - 3 * ONE_DAY);
    }

    public List<NotificationHistory> getAllHistory() {
        return db.historyDao().getAll();
    }

    /**
     * Gives the same result as getAllHistory.
     */
    public List<NotificationHistory> getAll() {
        return getAllHistory();
    }

    public void insert(NotificationHistory history) {
        db.historyDao().insert(history);
    }

    public void delete(NotificationHistory history) {
        db.historyDao().delete(history);
    }

    // The saved icon file for an icon digest, or null.
    public String findIconPath(String iconHash) {
        NotificationPathInfo info = db.pathInfoDao().findByHashKey(iconHash);
        return info == null ? null : info.iconPath;
    }

    public void saveIconPath(String iconHash, String path) {
        // The digest and path go in as one new row; what happens when the digest is already stored
        // depends on the path-info DAO's insert.
        NotificationPathInfo info = new NotificationPathInfo();
        info.hashKey = iconHash;
        info.iconPath = path;
        db.pathInfoDao().insert(info);
    }
}
