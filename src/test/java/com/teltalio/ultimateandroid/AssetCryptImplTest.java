/*
 * Checks under Robolectric that the started app is UltimateAndroidApplication and that
 * KrollAssetHelper then reads packed assets by path, giving null for a path not held.
 */
package com.teltalio.ultimateandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetCryptImplTest {

    @Test
    public void startedAppServesPackedAssetsByPath() {
        // TiApplication.onCreate sets this instance, so a match shows the app was created.
        assertTrue(TiApplication.getInstance() instanceof UltimateAndroidApplication);
        assertEquals(2080, KrollAssetHelper.readAsset("app.js").length());
        assertEquals(112, KrollAssetHelper.readAsset("_app_props_.json").length());
        assertNull(KrollAssetHelper.readAsset("missing.js"));
    }
}
