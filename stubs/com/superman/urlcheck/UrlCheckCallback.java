/*
 * Stand-in for the URL-reputation SDK (com.superman.urlcheck; outside code, not served here):
 * the answer of one check.
 */
package com.superman.urlcheck;

public interface UrlCheckCallback {
    /** The server could not be reached or gave no answer. */
    void onFailed(String url);

    /** type: 1 safe, 2 malicious, 3 fraud, 0 unknown; isLocal: answered without the server. */
    void onResult(String url, int type, boolean isLocal);
}
