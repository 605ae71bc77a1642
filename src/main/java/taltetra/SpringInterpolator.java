package taltetra;

import android.view.animation.Interpolator;

/**
 * A spring: overshoots the end and settles with a damped swing. The factor sets the swing's
 * period (smaller is springier).
 */
public class SpringInterpolator implements Interpolator {
    private float factor = 0.4f;

    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
