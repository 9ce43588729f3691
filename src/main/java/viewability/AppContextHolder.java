/*
 * Holds one Android Context for the process.
 */
package viewability;

import android.content.Context;

public class AppContextHolder {

    public static AppContextHolder instance = new AppContextHolder();
    public Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, and null clears the stored
        // value.
        this.context = context != null ? context.getApplicationContext() : null;
    }
}
