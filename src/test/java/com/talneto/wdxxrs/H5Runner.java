/*
 * Robolectric runner whose build properties point at the H5 shell's own manifest, resource apk and
 * package while using the main assets folder.
 */
package com.talneto.wdxxrs;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** Runs a test or run as the H5 shell: its own manifest and resource apk, same res and assets. */
public class H5Runner extends RobolectricTestRunner {
    public H5Runner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        // These stand in for the properties Robolectric would read from the build's generated test
        // config, so every class run this way sees the com.talneto.wdxxrs package and resources.
        Properties properties = new Properties();
        properties.setProperty("android_merged_manifest", "src/wdxxrs/AndroidManifest.xml");
        properties.setProperty("android_resource_apk", "target/res/wdxxrs.ap_");
        properties.setProperty("android_merged_assets", "src/main/assets");
        properties.setProperty("android_custom_package", "com.talneto.wdxxrs");
        return properties;
    }
}
