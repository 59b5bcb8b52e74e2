/*
 * Builds one Retrofit client with a Gson converter on first use and hands out the same
 * RetInterface on every call after that.
 */
package com.galrevel.property.customer.tool;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求接口，只创建一次
 */
public class HttpUtil {

    private static RetInterface retInterface;

    public static synchronized RetInterface getInterface() {
        if (retInterface == null) {
            // The base URL comes from the backend.url system property, read only on this first
            // call and otherwise the built-in default; Retrofit rejects a base URL that doesn't
            // end in a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("backend.url", "http://127.0.0.1:8686/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retInterface = retrofit.create(RetInterface.class);
        }
        return retInterface;
    }
}
