/*
 * Publishes the application object as a static Context as soon as the process is created.
 */
package app;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

}
