package com.teltalio.ultimateandroid;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

/**
 * The app's Application: hands the packed assets to the runtime. A build that ships packed
 * assets is a production build.
 */
public class UltimateAndroidApplication extends TiApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate so the runtime reads packed scripts through
        // AssetCryptImpl from startup.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
    }

    @Override
    public ITiAppInfo getAppInfo() {
        // Lambda for getDeployType, which always answers production.
        return () -> "production";
    }
}
