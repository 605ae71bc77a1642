package org.solrirel.litebrowser.adblock;

/**
 * How many requests were blocked on one site.
 */
public class BlockRecord {
    public String url;
    public int urlHash;
    public int count;
}
