/*
 * Holds everything one scene notification needs in public fields, filled in through the nested
 * Builder, which writes into a single instance and hands that same instance back from build.
 */
package taltetra;

import android.content.Intent;

/**
 * One scene notification: its record key and id, the texts, the page it opens, and the times
 * that rule it (alarmTime: the least gap before the same key notifies again; activeTime: how long
 * it stays in the shade; both in timeUnit, 0 for no limit).
 */
public class NotificationData {
    /**
     * key and notifyId stay null and 0 when their setters are not called; nothing in this class
     * checks that any field is set.
     */
    public String key;
    public int notifyId;
    public Object extra;
    public CharSequence title;
    public CharSequence content;
    public int titleRes;
    public CharSequence buttonText;
    public int notifyType;
    public Intent intent;
    public int level;
    public int activeTime;
    public int alarmTime;
    /**
     * Unless setTimeUnit is called, activeTime and alarmTime are read in IntervalUnit.HOURS, so
     * setAlarmTime(3) alone means 3 of that unit.
     */
    public IntervalUnit timeUnit = IntervalUnit.HOURS;

    public static class Builder {
        /**
         * Created along with the builder, so every setter of one builder edits this same object.
         */
        private final NotificationData data = new NotificationData();

        public Builder setKey(String key) {
            data.key = key;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            data.notifyId = notifyId;
            return this;
        }

        public Builder setExtra(Object extra) {
            data.extra = extra;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            data.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            data.content = content;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            data.titleRes = titleRes;
            return this;
        }

        public Builder setButtonText(CharSequence buttonText) {
            data.buttonText = buttonText;
            return this;
        }

        public Builder setNotifyType(int notifyType) {
            data.notifyType = notifyType;
            return this;
        }

        public Builder setIntent(Intent intent) {
            data.intent = intent;
            return this;
        }

        public Builder setLevel(int level) {
            data.level = level;
            return this;
        }

        public Builder setActiveTime(int activeTime) {
            data.activeTime = activeTime;
            return this;
        }

        public Builder setAlarmTime(int alarmTime) {
            data.alarmTime = alarmTime;
            return this;
        }

        /**
         * A null passed here replaces the HOURS default with null.
         */
        public Builder setTimeUnit(IntervalUnit timeUnit) {
            data.timeUnit = timeUnit;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy: calling build twice gives one object,
         * and setters used after build still change it.
         */
        public NotificationData build() {
            return data;
        }
    }
}
