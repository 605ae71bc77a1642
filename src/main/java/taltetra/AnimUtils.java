package taltetra;

import android.animation.ObjectAnimator;
import android.util.Property;

/**
 * The app's tracked animators under the short name (see
 * {@link com.albeno.security.pro.anim.AnimUtils}): by property object or by property name.
 */
public class AnimUtils extends com.albeno.security.pro.anim.AnimUtils {
    public static ObjectAnimator ofFloat(Object target, Property property, float... values) {
        return createFloatAnimator(target, property, values);
    }

    public static ObjectAnimator create(Object target, Property property, float... values) {
        return createFloatAnimator(target, property, values);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        addTrackingListener(animator);
        return animator;
    }
}
