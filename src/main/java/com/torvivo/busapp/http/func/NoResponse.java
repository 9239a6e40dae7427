package com.torvivo.busapp.http.func;

/**
 * <pre>
 *     desc   : 无返回结果
 * </pre>
 */

public class NoResponse {
}
