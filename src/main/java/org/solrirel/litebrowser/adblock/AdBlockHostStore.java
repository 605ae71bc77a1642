/*
 * Holds the parsed host file as a set of blocked hosts and a map from site to CSS selector list.
 * Both are read lazily on the first lookup and replaced as a whole by reload. Lookups are exact
 * matches, so callers walk up the domain themselves. One instance is kept per application context.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The ad-block host file in memory. Its lines are hosts to block ("ads.example.com", or in hosts
 * form "0.0.0.0 ads.example.com") and element rules for a site ("example.com##.banner, #ad");
 * "#" starts a comment.
 */
public class AdBlockHostStore {
    private static AdBlockHostStore instance;

    private final Context context;
    private final File file;
    /**
     * Volatile so lookups on other threads see the new set and map without taking the lock.
     */
    private volatile Set<String> hosts;
    private volatile Map<String, String> rules;

    private AdBlockHostStore(Context context) {
        this.context = context;
        file = AdBlockManager.getHostFile(context);
    }

    public static synchronized AdBlockHostStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdBlockHostStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the host is listed. */
    public boolean contains(String host) {
        load();
        return hosts.contains(host);
    }

    /** The element rule listed for the site, or null. */
    public String getRule(String host) {
        load();
        return rules.get(host);
    }

    private void load() {
        // A non-null set means the map is also set, because reload publishes the map first.
        if (hosts != null) {
            return;
        }
        synchronized (this) {
            if (hosts == null) {
                reload();
            }
        }
    }

    /** Reads the host file again (after an update). */
    public synchronized void reload() {
        Set<String> newHosts = new HashSet<>();
        Map<String, String> newRules = new HashMap<>();
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    parseLine(line, newHosts, newRules);
                }
            } catch (IOException e) {
                // A read error drops everything read so far, so a half-read file blocks nothing
                // rather than part of the list.
                newHosts.clear();
                newRules.clear();
            }
        }
        // Rules go before hosts so that the unlocked check in load never lets getRule see a null
        // map.
        rules = newRules;
        hosts = newHosts;
    }

    static void parseLine(String line, Set<String> hosts, Map<String, String> rules) {
        int comment = line.indexOf('#');
        int ruleAt = line.indexOf("##");
        // A rule line is one whose first '#' begins "##" after at least one character. For
        // example, "example.com##.banner" gives site "example.com" and selector ".banner", and a
        // second line for that site makes ".banner, .ad". A line starting with "##" falls through
        // and is cut away as a comment.
        if (ruleAt > 0 && ruleAt == comment) {
            String site = line.substring(0, ruleAt).trim().toLowerCase(Locale.US);
            String selector = line.substring(ruleAt + 2).trim();
            if (!site.isEmpty() && !selector.isEmpty()) {
                String old = rules.get(site);
                rules.put(site, old == null ? selector : old + ", " + selector);
            }
            return;
        }
        if (comment >= 0) {
            line = line.substring(0, comment);
        }
        String[] parts = line.trim().split("\\s+");
        String host = parts[parts.length - 1].toLowerCase(Locale.US);
        // The host needs a dot after its first character, so names without a dot and names like
        // ".com" are dropped.
        if (!TextUtils.isEmpty(host) && !host.equals("localhost") && host.indexOf('.') > 0) {
            hosts.add(host);
        }
    }

    /** Drops the host file and the hosts in memory. */
    public synchronized void clear() {
        file.delete();
        // Empty rather than null collections, so load does not read the file again until reload is
        // called.
        hosts = Collections.emptySet();
        rules = Collections.emptyMap();
    }
}
