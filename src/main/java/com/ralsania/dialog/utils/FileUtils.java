package com.ralsania.dialog.utils;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * The asset's text as UTF-8, or null when it is missing.
     */
    public static String readAssetsTxt(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // Reads the whole asset into memory; malformed UTF-8 becomes replacement characters,
            // and any failure returns null.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
