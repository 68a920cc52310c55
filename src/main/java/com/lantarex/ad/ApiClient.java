/*
 * Builds one Retrofit-backed ApiService per process, whose calls go through an OkHttp client
 * pinned to HTTP/1.1 with an on-disk response cache, fixed timeouts and a lenient Gson converter.
 * getInstance creates the singleton lazily, and the private constructor chains buildRetrofit,
 * buildOkHttpClient and createGson to assemble it.
 */
package com.lantarex.ad;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.lorrelix.api.ApiService;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient sInstance;

    private ApiService mApi;

    /**
     * Later calls return the same service whatever context they pass, and only the application
     * context reaches the builder, so no Activity is retained.
     */
    public static ApiService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApiClient(context.getApplicationContext());
        }
        return sInstance.mApi;
    }

    private ApiClient(Context context) {
        Retrofit retrofit = buildRetrofit(context, "https://commonlist.example/");
        mApi = retrofit.create(ApiService.class);
    }

    /**
     * Builds the Retrofit instance for the given base URL
     */
    private Retrofit buildRetrofit(Context context, String BASE_URL) {
        OkHttpClient client = buildOkHttpClient(context).build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(createGson().create()))
                .build();
    }

    /**
     * okHttpClient
     */
    private OkHttpClient.Builder buildOkHttpClient(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Limiting the protocol list to HTTP/1.1 means HTTP/2 is never negotiated.
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // External cache storage is preferred and internal cache is the fallback; if both are
        // null, no cache is installed and responses are not cached.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir != null) {
            File httpCacheDir = new File(cacheDir, "net_work_cache");
            if (!httpCacheDir.exists()) {
                httpCacheDir.mkdir();
            }
            // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            clientBuilder.cache(new Cache(httpCacheDir, 10 * 1024 * 1024));
        }
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        return clientBuilder;
    }


    /**
     * 获取Gson
     *
     * @return gson
     */
    private GsonBuilder createGson() {
        // Lenient parsing accepts slightly malformed JSON, disabled HTML escaping keeps characters
        // such as < and = as they are, and serializeNulls writes null fields explicitly.
        return new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .serializeNulls();
    }

}
