package taltetra;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** The runtime class of an object, used as the key of per-class counts. */
    public static Class<?> classOf(Object object) {
        return object.getClass();
    }
}
