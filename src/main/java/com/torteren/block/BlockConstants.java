/*
 * Global debug switch and reminder intervals, given in seconds.
 */
package com.torteren.block;

/**
 * 黑名单相关的配置
 */

public class BlockConstants {
    /**
     * CallBlockManager copies this into DEBUG once, when that class initializes.
     */
    public static boolean debugEnabled;
    public static final long[] REMIND_INTERVALS_SECONDS =
            new long[]{3600,
                    43200,
                    86400};
}
