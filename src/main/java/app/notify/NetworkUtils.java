package app.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import android.os.Bundle;
import android.text.TextUtils;
import okhttp3.Request;

public final class NetworkUtils {

    /**
     * A client with the given connect and read timeouts in seconds.
     */
    public static OkHttpClient createHttpClient(boolean retryOnConnectionFailure, long connectTimeout, long readTimeout) {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A client that sends the non-empty values of the bundle keys x_user_agent, x_referer, x_cookie
     * and x_auth as the User-Agent, Referer, Cookie and Authorization headers of every request.
     */
    public static OkHttpClient createClientWithHeaders(Bundle headers) {
        String[][] names = {{"x_user_agent", "User-Agent"}, {"x_referer", "Referer"}, {"x_cookie", "Cookie"}, {"x_auth", "Authorization"}};
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (String[] name : names) {
                String value = headers.getString(name[0]);
                if (!TextUtils.isEmpty(value)) {
                    request.header(name[1], value);
                }
            }
            return chain.proceed(request.build());
        }).build();
    }
}
