/*
 * Builds the ApiService that talks to the backend through Retrofit. Gson is set up for dates, and
 * an OkHttp client adds a disk cache and an interceptor that picks caching headers based on
 * connectivity. Each call builds a new Gson, client and Retrofit instance, so callers that keep
 * the result reuse one client.
 */
package com.vellaza.baselib;

import android.content.Context;

import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Contains builder for ApiService for this library
 */
public class ApiFactory {

    private static final String TAG = LogUtils.classTag(ApiFactory.class);

    /**
     * Static method to create and api service with caching supported
     *
     * @return ApiService
     */
    public static ApiService createApi() {

        // Dates are read in the given pattern, and lenient mode accepts slightly malformed JSON
        // instead of failing the parse.
        Gson gson = new GsonBuilder().
                setDateFormat("yyyy-MM-dd'T'HH:mm:ss").
                setLenient().
                create();

        // The context is needed only for its cache directory, so AppUtils must already hold one
        // when this runs. The cache is capped at 200 * 1024 * 1024 = 209,715,200 bytes.
        Context context = AppUtils.getContext();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), 200 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder();

                        // Online, a cached response may be reused for 5 seconds. Offline,
                        // only-if-cached forbids network use and max-stale=604800 accepts entries
                        // up to 7 days stale (604800 / 86400). OkHttp answers 504 when nothing
                        // suitable is cached.
                        if (AppUtils.isNetworkConnected()) {
                            requestBuilder.header("Cache-Control", "public, max-age=5");
                        } else {
                            requestBuilder.header("Cache-Control", "public, only-if-cached, max-stale=604800");
                        }
                        // header() above replaces any existing Cache-Control value, while
                        // addHeader appends this fixed version header.
                        requestBuilder.addHeader("X-Forbinary-VersionName", "1.5.7");
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // The api.base.url system property overrides the default base URL. Retrofit needs it to
        // end in a slash for relative endpoint paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.example/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(ApiService.class);

    }

}
