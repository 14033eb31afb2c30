/*
 * Holds string helpers reached through a lazily created shared instance. One builds a sorted,
 * URL-encoded query string from a map. The other tests whether a string contains any character
 * from the CJK ideograph range in the pattern.
 */
package com.valvofen.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static StringUtil instance;

    /**
     * Creates the instance on the first call, without synchronization; the class keeps no
     * per-instance state.
     */
    public static StringUtil getInstance() {
        if (instance == null) {
            instance = new StringUtil();
        }
        return instance;
    }

    /**
     * Joins the parameters as a query string, keys in sorted order and values URL-encoded:
     * {b=2, a=1} gives "a=1&b=2".
     */
    public String createLinkStirng(Map<String, ?> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // A null value becomes an empty string, which gives "key=". Only values are
                // encoded, not keys.
                sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the platform, so this branch is not expected to
                // run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public boolean isContainChinese(String str) {
        // find() succeeds on a single matching character anywhere, so one ideograph among Latin
        // letters gives true, and null gives false.
        return str != null && CHINESE.matcher(str).find();
    }
}
