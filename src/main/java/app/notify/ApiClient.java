package app.notify;

import g.e0;

public class ApiClient {
    public static ApiClient instance = null;

    public final e0 client = new e0(new e0.a_2());

    /**
     * Creates the single shared instance on first use and returns it afterwards.
     */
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
