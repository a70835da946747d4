/*
 * Maps asset paths to byte ranges in one packed block and returns the bytes for a path as a String
 * when the runtime asks to read that asset. Both static fields are built once at class load: the
 * block is encoded first, and then the table of ranges. readAsset first checks the deploy type and
 * whether a debugger is attached, then looks up the path's range. It hands the block and range to
 * a Titanium routine found by reflection, and the String it returns is built from whatever bytes
 * that routine gives back.
 */
package com.teltalio.ultimateandroid;

import android.os.Debug;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * Serves the app's packed script assets: a lookup table of asset ranges and the code
 * that reads an asset's bytes out of the packed data block.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

    /**
     * ISO-8859-1 encodes each char below 256 as exactly one byte, so a char index in the string is
     * the same as a byte offset in this array, which the table's offsets rely on.
     */
    private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
    private static final Map<String, Range> assets = initAssets();

    /**
     * The packed data block. Its scripts are not part of this project, so it is a blank
     * placeholder as long as the table's last range reaches.
     */
    private static String initAssetsBytes() {
        // The 614672 chars match the end of the table's last range: 614560 + 112 = 614672. Adding
        // or resizing an entry means this length must grow to the new end.
        return new String(new char[614672]);
    }

    /**
     * Each range starts where the previous one ends, with no gaps or overlaps. For example, 0 +
     * 304 = 304 for alloy/moment.js, and 304 + 35296 = 35600 for app.js. Keys are matched exactly
     * and case-sensitively, so a path with a leading slash or different case finds nothing. The
     * map is wrapped as unmodifiable, so later attempts to put entries throw.
     */
    private static Map<String, Range> initAssets() {
        Map<String, Range> map = new HashMap<String, Range>();
        map.put("alloy/CFG.js", new Range(0, 304));
        map.put("alloy/moment.js", new Range(304, 35296));
        map.put("app.js", new Range(35600, 2080));
        map.put("alloy/backbone.js", new Range(37680, 16416));
        map.put("alloy/constants.js", new Range(54096, 6048));
        map.put("alloy/controllers/BaseController.js", new Range(60144, 2400));
        map.put("alloy/controllers/about_android.js", new Range(62544, 4416));
        map.put("alloy/controllers/about_iphone.js", new Range(66960, 5184));
        map.put("alloy/controllers/clubs_android.js", new Range(72144, 22112));
        map.put("alloy/controllers/clubs_ipad.js", new Range(94256, 20672));
        map.put("alloy/controllers/clubs_iphone.js", new Range(114928, 20208));
        map.put("alloy/controllers/drawer.js", new Range(135136, 5184));
        map.put("alloy/controllers/fixtures_android.js", new Range(140320, 39760));
        map.put("alloy/controllers/fixtures_ipad.js", new Range(180080, 42352));
        map.put("alloy/controllers/fixtures_iphone.js", new Range(222432, 37984));
        map.put("alloy/controllers/index.js", new Range(260416, 1024));
        map.put("alloy/controllers/managers_android.js", new Range(261440, 15216));
        map.put("alloy/controllers/managers_ipad.js", new Range(276656, 14432));
        map.put("alloy/controllers/managers_iphone.js", new Range(291088, 14032));
        map.put("alloy/controllers/news_android.js", new Range(305120, 8496));
        map.put("alloy/controllers/news_iphone.js", new Range(313616, 8176));
        map.put("alloy/controllers/players_android.js", new Range(321792, 26800));
        map.put("alloy/controllers/players_ipad.js", new Range(348592, 24288));
        map.put("alloy/controllers/players_iphone.js", new Range(372880, 23904));
        map.put("alloy/controllers/podcast_android.js", new Range(396784, 5424));
        map.put("alloy/controllers/podcast_iphone.js", new Range(402208, 5280));
        map.put("alloy/controllers/settings_android.js", new Range(407488, 3200));
        map.put("alloy/controllers/settings_iphone.js", new Range(410688, 3728));
        map.put("alloy/controllers/social_android.js", new Range(414416, 7440));
        map.put("alloy/controllers/social_iphone.js", new Range(421856, 6560));
        map.put("alloy/controllers/standings_android.js", new Range(428416, 10528));
        map.put("alloy/controllers/standings_ipad.js", new Range(438944, 10336));
        map.put("alloy/controllers/standings_iphone.js", new Range(449280, 10304));
        map.put("alloy/controllers/stats_android.js", new Range(459584, 27136));
        map.put("alloy/controllers/stats_ipad.js", new Range(486720, 24464));
        map.put("alloy/controllers/stats_iphone.js", new Range(511184, 25488));
        map.put("alloy/controllers/ual.com_android.js", new Range(536672, 624));
        map.put("alloy/controllers/ualcom_android.js", new Range(537296, 576));
        map.put("alloy/controllers/ualcom_iphone.js", new Range(537872, 992));
        map.put("alloy/controllers/video_android.js", new Range(538864, 5312));
        map.put("alloy/controllers/video_iphone.js", new Range(544176, 5440));
        map.put("alloy/styles/about_android.js", new Range(549616, 32));
        map.put("alloy/styles/about_iphone.js", new Range(549648, 32));
        map.put("alloy/styles/clubs_android.js", new Range(549680, 32));
        map.put("alloy/styles/clubs_ipad.js", new Range(549712, 32));
        map.put("alloy/styles/clubs_iphone.js", new Range(549744, 32));
        map.put("alloy/styles/drawer.js", new Range(549776, 32));
        map.put("alloy/styles/fixtures_android.js", new Range(549808, 32));
        map.put("alloy/styles/fixtures_ipad.js", new Range(549840, 32));
        map.put("alloy/styles/fixtures_iphone.js", new Range(549872, 32));
        map.put("alloy/styles/index.js", new Range(549904, 32));
        map.put("alloy/styles/managers_android.js", new Range(549936, 32));
        map.put("alloy/styles/managers_ipad.js", new Range(549968, 32));
        map.put("alloy/styles/managers_iphone.js", new Range(550000, 32));
        map.put("alloy/styles/news_android.js", new Range(550032, 32));
        map.put("alloy/styles/news_iphone.js", new Range(550064, 32));
        map.put("alloy/styles/players_android.js", new Range(550096, 32));
        map.put("alloy/styles/players_ipad.js", new Range(550128, 32));
        map.put("alloy/styles/players_iphone.js", new Range(550160, 32));
        map.put("alloy/styles/podcast_android.js", new Range(550192, 32));
        map.put("alloy/styles/podcast_iphone.js", new Range(550224, 32));
        map.put("alloy/styles/settings_android.js", new Range(550256, 32));
        map.put("alloy/styles/settings_iphone.js", new Range(550288, 32));
        map.put("alloy/styles/social_android.js", new Range(550320, 32));
        map.put("alloy/styles/social_iphone.js", new Range(550352, 32));
        map.put("alloy/styles/standings_android.js", new Range(550384, 32));
        map.put("alloy/styles/standings_ipad.js", new Range(550416, 32));
        map.put("alloy/styles/standings_iphone.js", new Range(550448, 32));
        map.put("alloy/styles/stats_android.js", new Range(550480, 32));
        map.put("alloy/styles/stats_ipad.js", new Range(550512, 32));
        map.put("alloy/styles/stats_iphone.js", new Range(550544, 32));
        map.put("alloy/styles/ual.com_android.js", new Range(550576, 32));
        map.put("alloy/styles/ualcom_android.js", new Range(550608, 32));
        map.put("alloy/styles/ualcom_iphone.js", new Range(550640, 32));
        map.put("alloy/styles/video_android.js", new Range(550672, 32));
        map.put("alloy/styles/video_iphone.js", new Range(550704, 32));
        map.put("alloy/sync/localStorage.js", new Range(550736, 1104));
        map.put("alloy/sync/properties.js", new Range(551840, 1136));
        map.put("alloy/sync/sql.js", new Range(552976, 7312));
        map.put("alloy/underscore.js", new Range(560288, 14432));
        map.put("alloy/widget.js", new Range(574720, 800));
        map.put("alloy.js", new Range(575520, 6752));
        map.put("browser.js", new Range(582272, 2128));
        map.put("codebird.js", new Range(584400, 17824));
        map.put("common.js", new Range(602224, 5856));
        map.put("decoder.js", new Range(608080, 3984));
        map.put("social.js", new Range(612064, 2496));
        map.put("_app_props_.json", new Range(614560, 112));
        return Collections.unmodifiableMap(map);
    }

    /**
     * This will be invoked for all assets being read by the system.
     *
     * @param path the path of the asset being read
     * @return the string representation of the asset, or null if the path is unknown
     */
    @Override
    public String readAsset(String path) {
        // When no TiApplication instance exists yet, the deploy type can't be read and the call is
        // treated as non-production, so the debugger check is skipped.
        boolean isProduction = false;
        TiApplication app = TiApplication.getInstance();
        if (app != null) {
            isProduction = "production".equals(app.getAppInfo().getDeployType());
        }
        // Production builds refuse to run with a debugger attached.
        if (isProduction && Debug.isDebuggerConnected()) {
            Log.e("AssetCryptImpl", "Illegal State. Exit.");
            // System.exit ends the whole process, so nothing after this runs and no asset is
            // returned.
            System.exit(1);
        }

        Range range = assets.get(path);
        // An unknown path yields null, while a known path whose bytes fail to load yields an empty
        // string, because filterDataInRange returns a zero-length array then. The String is
        // decoded with the platform default charset, not the ISO-8859-1 used to build the block.
        return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
    }

    /**
     * Filters out the data read for a particular resource, based on the specified offset
     * and length parameters.
     *
     * @param data        the bytes read
     * @param startIndex  the offset position to read from
     * @param length      the number of bytes to read
     * @return the filtered bytes, or an empty array if they can't be loaded
     */
    private static byte[] filterDataInRange(byte[] data, int startIndex, int length) {
        try {
            // The class and method are looked up by name on every call, so their absence only
            // shows up here at read time, as an exception caught below.
            Class<?> c = Class.forName("org.appcelerator.titanium.TiVerify");
            // getMethod finds only a public method whose parameters are exactly byte[], int and
            // int, so the target must declare that exact signature.
            Method filterDataInRange = c.getMethod("filterDataInRange", new Class<?>[] { data.getClass(), int.class, int.class });

            // The Class object is passed as the receiver. For a static method Java ignores it, and
            // for an instance method invoke throws IllegalArgumentException, which is caught
            // below. A result that is not a byte[] fails the cast, which is also caught.
            return (byte[]) filterDataInRange.invoke(c, data, startIndex, length);
        } catch (Exception e) {
            // Catching Exception covers the missing class or method, access and invocation
            // failures, and the cast. Errors such as OutOfMemoryError are not caught and propagate
            // to the caller.
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);

            return new byte[0];
        }
    }

    /**
     * Holds one entry's start offset into assetsBytes and its byte count. The fields are never
     * reassigned after construction in this class, so each entry stays fixed once the table is
     * built.
     */
    private static class Range {
        int offset;
        int length;
        public Range(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }
    }
}
