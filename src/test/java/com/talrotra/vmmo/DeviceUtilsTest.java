/*
 * Robolectric tests of DeviceUtils. They check screen width, screen class and scale for set device
 * qualifiers, and the client user-agent string built from those values. They also check build
 * detection by package name. Screen sizes come from Robolectric resource qualifiers, and
 * packaged() fakes the package name the helpers see.
 */
package com.talrotra.vmmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private static int screenClassAt(int widthPixels) {
        // Only the width varies. The height stays at 1000dp and the density at mdpi, where one dp
        // is one pixel.
        RuntimeEnvironment.setQualifiers("w" + widthPixels + "dp-h1000dp-mdpi");
        return DeviceUtils.getScreenClass(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static Context packaged(String packageName) {
        // getApplicationContext returns the wrapper itself, so a helper that reaches for the
        // application context still sees the faked package.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void screenDataAndClientMetadata() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 400dp at xhdpi, two pixels per dp, is 800 pixels, so the width is reported in pixels.
        assertEquals(800, DeviceUtils.getScreenWidth(activity));
        // 800 pixels is at least 640, so the class is 640.
        assertEquals(640, DeviceUtils.getScreenClass(activity));
        assertEquals(0.625f, DeviceUtils.getScreenScale(activity), 0.0001f);
        assertEquals("Talrotra-Custom-Client:Device=Android-Game=MF-Version=1-Screen.Class=640-Screen.Density=320"
                        + "-Screen.Scale=0.625-Hints=None-Animation=false-InstallationSource=GooglePlay-FriendInviteWay=ShareAction",
                DeviceUtils.buildClientUserAgent(activity));
    }

    @Test
    public void screenClassBounds() {
        // The bounds: below 480 pixels gives 240, 480 to 639 gives 480, and 640 or more gives 640.
        assertEquals(240, screenClassAt(479));
        assertEquals(480, screenClassAt(480));
        assertEquals(480, screenClassAt(639));
        assertEquals(640, screenClassAt(640));
    }

    @Test
    public void buildKindByPackageName() {
        assertTrue(DeviceUtils.isMfBuild(packaged("com.talrotra.mf.games")));
        assertTrue(DeviceUtils.isWosBuild(packaged("com.talrotra.wos.games")));
        // The test application's own package matches neither build.
        assertFalse(DeviceUtils.isMfBuild(RuntimeEnvironment.getApplication()));
        assertFalse(DeviceUtils.isWosBuild(RuntimeEnvironment.getApplication()));
    }
}
