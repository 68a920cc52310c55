/*
 * Builds one shared Retrofit ApiService lazily and hands the same instance to every caller.
 * getService uses double-checked locking on the class, so createService runs once even when
 * several threads call at the same moment. createService sets up three things: a lenient Gson that
 * writes nulls and leaves HTML characters unescaped, an OkHttp client whose first interceptor
 * appends the app's version code to every request URL, and an RxJava call adapter so interface
 * methods can return Observable as well as Call. The gson field is filled as a side effect of that
 * first build.
 */
package com.lorrelix.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.AppInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * volatile is what makes the double-checked read sound: a thread that sees a non-null service
     * also sees the fully built object behind it.
     */
    private static volatile ApiService service;
    private static Gson gson;

    public static ApiService getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                // Second check under the lock: a thread that was blocked while another built the
                // service finds it set and skips building a second client.
                if (service == null) {
                    createService();
                }
            }
        }
        return service;
    }

    private static void createService() {
        gson = new GsonBuilder().setLenient()
                .disableHtmlEscaping()
                .serializeNulls()
                .create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://api.keyboard.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The logging interceptor stays in the chain, but at Level.NONE it records nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new VercodeInterceptor())
                .addInterceptor(logging)
                .connectTimeout(30, TimeUnit.SECONDS);
        // Paths in ApiService annotations resolve against the base URL above; methods that take an
        // absolute @Url address ignore it.
        service = retrofitBuilder.client(okHttpBuilder.build()).build().create(ApiService.class);
    }

    /**
     * 在地址后面加上版本号
     */
    private static class VercodeInterceptor implements Interceptor {

        /**
         * Copies the request with only its URL changed, keeping method, headers and body. Because
         * this interceptor is added before logging, later interceptors see the rewritten URL. The
         * version code is read from BaseApp.appContext on each call, so that context must be set
         * before the first request.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("vercode", Integer.toString(AppInfo.getVersionCode(BaseApp.appContext)))
                    .build();
            Request newRequest = request.newBuilder()
                    .url(url)
                    .build();
            return chain.proceed(newRequest);
        }
    }

}
