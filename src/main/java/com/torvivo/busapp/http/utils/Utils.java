package com.torvivo.busapp.http.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type argument that a callback's class gives its generic superclass.
 */
public class Utils {

    /** The type argument, or Object when the class gives none. */
    public static Type findNeedType(Class<?> cls) {
        Type superclass = cls.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // Only the direct superclass is read. For example, class A extends B<List<String>>
            // gives List<String>.
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        // A class whose superclass has no type arguments gives Object.
        return Object.class;
    }

    /** The class of the type argument, without its own type arguments. */
    public static Type findRawType(Class<?> cls) {
        Type type = findNeedType(cls);
        // List<String> becomes List, and a plain class is returned as it is.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
    }
}
