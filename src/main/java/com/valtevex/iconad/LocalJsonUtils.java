/*
 * Reads a whole asset into memory in 4 KB chunks and decodes it as UTF-8.
 */
package com.valtevex.iconad;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalJsonUtils {
    /** The text of an asset file. */
    public static String getJson(Context context, String fileName) throws IOException {
        // The stream is closed by try-with-resources; a missing asset makes open throw
        // IOException.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
