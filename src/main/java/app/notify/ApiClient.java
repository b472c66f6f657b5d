/*
 * Holds one shared OkHttpClient built with default builder settings; getInstance creates the
 * ApiClient on its first call and returns that same object afterwards.
 */
package app.notify;

import okhttp3.OkHttpClient;

public class ApiClient {
    public static ApiClient instance = null;

    public final OkHttpClient client = new OkHttpClient.Builder().build();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
}
