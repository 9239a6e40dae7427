/*
 * Base class for request listeners. Subclasses receive start, completion, an HttpServiceException
 * or the typed result. The result type is worked out by reflection from the concrete subclass
 * through Utils.
 */
package com.torvivo.busapp.http.callback;

import com.torvivo.busapp.http.exception.HttpServiceException;
import com.torvivo.busapp.http.utils.Utils;

import java.lang.reflect.Type;

public abstract class CallBack<T> implements IType<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(HttpServiceException e);

    public abstract void onSuccess(T t);

    /**
     * 返回带有泛型的Type
     */
    @Override
    public Type getType() {
        return Utils.findNeedType(this.getClass());
    }

    /**
     * 返回Type
     */
    public Type getRawType() {
        return Utils.findRawType(this.getClass());
    }
}
