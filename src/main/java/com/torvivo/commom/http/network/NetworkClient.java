package com.torvivo.commom.http.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds Retrofit services over one shared OkHttp client.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();
    /**
     * One client serves every service, so they all share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    /** A service of the given interface whose relative paths resolve against baseUrl. */
    public <T> T create(Class<T> service, String baseUrl) {
        // Builds a new Retrofit on each call. No converter is added, so methods can only use raw
        // bodies such as ResponseBody. Retrofit requires a baseUrl with a path to end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
