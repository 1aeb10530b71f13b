package a.b.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * @name:t
 * 目的:base64 text of the upload fields
 */
public class t {

    public static String g(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
