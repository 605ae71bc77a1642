/*
 * Decodes a byte stream as UTF-8 into a list of trimmed, non-blank lines.
 */
package com.albeno.global.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text stream as its non-empty, trimmed lines, and closes it.
 */
public class LineReader {

    public static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first turns a line of only spaces into an empty one, which is then
                // dropped; "  a " is kept as "a".
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            // Closing the reader also closes the caller's stream, even when a read fails.
            reader.close();
        }
        return lines;
    }
}
