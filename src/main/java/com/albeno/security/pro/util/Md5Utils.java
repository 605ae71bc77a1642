/*
 * Produces lowercase hexadecimal MD5 digests of byte arrays or file contents. Both hashing paths
 * pass the raw digest to toHexString, and both return null instead of throwing on error.
 */
package com.albeno.security.pro.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {
    public static String computeMd5(byte[] data) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest
                    .getInstance("MD5");
            md5.update(data);
            result = toHexString(md5.digest());
        } catch (Exception e) {
        }
        // Null when MD5 is unavailable or data is null, since update rejects a null array.
        return result;
    }

    /**
     * Returns null for a null, missing or non-regular file, and for any read error.
     */
    public static String computeFileMd5(File file) {
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        if (!file.isFile()) {
            return null;
        }

        FileInputStream input = null;
        String result = null;
        try {
            MessageDigest md5 = MessageDigest
                    .getInstance("MD5");
            input = new FileInputStream(file);
            byte buffer[] = new byte[1024];

            int length = -1;
            // Reads in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = input.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }

            input.close();

            result = toHexString(md5.digest());
        } catch (Exception e) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) {}

                input = null;
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) {}

                input = null;
            }
        }

        return result;
    }

    /**
     * Each byte becomes exactly two hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int v = (int) bytes[i];
            if (v < 0) {
                // Maps signed bytes to 0..255; for example, -1 becomes 255 and prints as "ff".
                v += 256;
            }

            if (v < 16) {
                // Pads values below 16, so 10 prints as "0a" rather than "a".
                hexString.append("0");
            }

            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString();
    }
}
