/*
 * Plain holder that pairs a name string with an int count, with no behavior.
 */
package taltetra;

/**
 * 用于 映射
 */
public class StringIntPair {
    public int count;
    public String name;
}
