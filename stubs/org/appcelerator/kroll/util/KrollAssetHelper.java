// Stand-in for the Titanium runtime's org.appcelerator.kroll.util.KrollAssetHelper, which no
// registry serves: only the members this project calls. The runtime reads its packed scripts
// through the AssetCrypt that the app registers.
package org.appcelerator.kroll.util;

public class KrollAssetHelper {
    public interface AssetCrypt {
        String readAsset(String path);
    }

    private static AssetCrypt assetCrypt;

    public static void setAssetCrypt(AssetCrypt crypt) {
        assetCrypt = crypt;
    }

    public static String readAsset(String path) {
        // Null when unset; Titanium instead reads plain assets.
        return assetCrypt == null ? null : assetCrypt.readAsset(path);
    }
}
