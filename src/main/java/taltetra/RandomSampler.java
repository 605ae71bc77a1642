/*
 * Decides at random whether an event is sampled, returning true with probability equal to ratio.
 * For example, 0.25 passes about one call in four.
 */
package taltetra;

import java.util.Random;

public class RandomSampler {

    private static Random random;

    static  {
        random = new Random();
    }

    public static boolean shouldSample(float ratio) {
        // Zero or negative ratios never sample, and 1 or more always samples, without drawing a
        // random number.
        if(ratio <= 0.0) {

            return false;
        }else if(ratio >= 1.0F) {

            return true;
        }else {

            return random.nextFloat() <= ratio;
        }
    }
}
