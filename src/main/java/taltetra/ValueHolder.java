/*
 * Holds one process-wide string in a lazily created singleton. The nested class creates the
 * instance when getInstance first runs, and the volatile field makes each write visible to other
 * threads.
 */
package taltetra;

/**
 * 单例类，内部持有数据对象
 */
public class ValueHolder {

    private volatile String value;

    private static class InstanceHolder {
        private static final ValueHolder INSTANCE = new ValueHolder();
    }

    private ValueHolder() {
    }

    public static ValueHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

}
