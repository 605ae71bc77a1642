/*
 * Reads a stream fully into a string and deletes files or whole folder trees; read and deletePath
 * return null or false for a null argument instead of throwing.
 */
package com.albeno.global.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and file helpers.
 */
public class StreamToString {

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Bytes are collected whole and decoded only at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deletePath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A null listing skips the recursion; deleting a folder that is still non-empty then
        // returns false.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deletePath(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
