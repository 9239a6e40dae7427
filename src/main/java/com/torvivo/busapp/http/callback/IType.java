/*
 * Exposes a reflective Type describing the value type T.
 */
package com.torvivo.busapp.http.callback;

import java.lang.reflect.Type;

public interface IType<T> {

    Type getType();

}
