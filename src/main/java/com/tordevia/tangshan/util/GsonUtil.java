package com.tordevia.tangshan.util;

import com.google.gson.Gson;

/**
 * Parses a server reply. Bad JSON throws JsonSyntaxException and "" gives null; callers catch both.
 */
public class GsonUtil {
    public static <T> T jsonToBean(String json, Class<T> cls) {
        // Fields missing from the JSON keep Java defaults in the bean.
        return new Gson().fromJson(json, cls);
    }
}
