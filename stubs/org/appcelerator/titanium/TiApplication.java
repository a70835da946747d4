// Stand-in for the Titanium runtime's org.appcelerator.titanium.TiApplication, which no registry
// serves: the running application and its app info, only the members this project calls.
package org.appcelerator.titanium;

import android.app.Application;

public abstract class TiApplication extends Application {
    private static TiApplication instance;

    public static TiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract ITiAppInfo getAppInfo();
}
