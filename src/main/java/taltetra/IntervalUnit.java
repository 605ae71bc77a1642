package taltetra;

/**
 * The unit of a scene notification's active and alarm times.
 */
public enum IntervalUnit {
    HOURS(60 * 60 * 1000L);

    private final long millis;

    IntervalUnit(long millis) {
        this.millis = millis;
    }

    public long toMillis(long count) {
        return count * millis;
    }
}
