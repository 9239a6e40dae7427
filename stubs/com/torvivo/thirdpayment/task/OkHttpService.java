/* Stand-in for the in-house payment SDK's OkHttpService: only the app token that Util signs with. */
package com.torvivo.thirdpayment.task;

public class OkHttpService {
    public static String TOKEN = "";
}
