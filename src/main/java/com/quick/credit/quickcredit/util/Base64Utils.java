package com.quick.credit.quickcredit.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * @name:Base64Utils
 * 目的:base64 text of the upload fields
 */
public class Base64Utils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
