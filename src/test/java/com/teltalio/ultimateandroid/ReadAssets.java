package com.teltalio.ultimateandroid;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the runtime's part: with the app started, reads each path given in -Dassets (comma
 * separated) and prints it with the length of what came back, or null.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAssets {

    @Test
    public void read() {
        // Without -Dassets, split yields one empty path, which is still read and printed.
        for (String path : System.getProperty("assets", "").split(",")) {
            String asset = KrollAssetHelper.readAsset(path);
            // Prints only lengths, never content.
            System.out.println(path + ": " + (asset == null ? "null" : asset.length()));
        }
    }
}
