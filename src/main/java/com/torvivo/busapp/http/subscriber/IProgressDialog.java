package com.torvivo.busapp.http.subscriber;

import android.app.Dialog;

/**
 * <pre>
 *     desc   : dialog接口
 * </pre>
 */

public interface IProgressDialog {


    /**
     * Returns the Dialog the caller shows and dismisses around a request.
     */
    Dialog getDialog();

}
