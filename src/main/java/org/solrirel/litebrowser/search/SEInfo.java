package org.solrirel.litebrowser.search;

/**
 * One search engine: its name and its URL template, where %s stands for the query.
 */
public class SEInfo {
    public final String name;
    public final String url;

    public SEInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
