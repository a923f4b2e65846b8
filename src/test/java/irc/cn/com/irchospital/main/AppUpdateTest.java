/*
 * Checks the in-app update flow. With the installed versionCode forced to 0, the main screen finds
 * the server's version 1.0.0 newer, offers it in a dialog, downloads the package when the upgrade
 * button is pressed and starts an ACTION_VIEW intent for the downloaded file. The file is opened
 * as a zip to confirm it is the package the server serves. A later pause and resume, which asks
 * again, must not show the non-forced offer a second time. dialogWith and dialogsWith find shown
 * dialogs by the text they hold.
 */
package irc.cn.com.irchospital.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import irc.cn.com.irchospital.AppTestBase;

public class AppUpdateTest extends AppTestBase {

    static void idleRequests() {
        // Waits until the OkHttp dispatcher behind OkGo has no running or queued calls, then runs
        // 100 ms of main-looper time so callbacks posted from the replies are handled.
        idleUntil(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() + OkGo.getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void newerVersionIsOfferedOnceAndDownloaded() throws Exception {
        loginSeedUser();
        Application app = RuntimeEnvironment.getApplication();
        // With the installed versionCode set to 0 in the shadow package info, the server's
        // versionCode 1 counts as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        ActivityController<MainActivityNew> c = Robolectric.buildActivity(MainActivityNew.class).setup();
        idleUntil(() -> dialogWith("发现新版本 v1.0.0") != null);
        Dialog update = dialogWith("发现新版本 v1.0.0");
        findByText(update.getWindow().getDecorView(), "升级").performClick();
        // The same dialog later shows an install button; its appearance marks the end of the
        // download.
        idleUntil(() -> findByText(update.getWindow().getDecorView(), "安装") != null);
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's data path points to the downloaded file, which holds a version.txt
        // entry with the served version.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            String text = new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("versionCode=1\nversionName=1.0.0\n", text);
        }
        update.dismiss();
        c.pause().resume(); // asks again, but a non-forced version is offered once
        idleRequests();
        // getShownDialogs still lists the dismissed dialog, so a count of 1 means no second offer
        // was shown.
        assertEquals(1, dialogsWith("发现新版本 v1.0.0"));
    }

    /** The shown dialogs holding that text (the main screen's tabs may show others on top). */
    static Dialog dialogWith(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> findByText(d.getWindow().getDecorView(), text) != null).findFirst().orElse(null);
    }

    static long dialogsWith(String text) {
        // Counts every match instead of returning the first one, so a repeated offer shows up as
        // 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> findByText(d.getWindow().getDecorView(), text) != null).count();
    }
}
