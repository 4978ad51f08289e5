/*
 * Robolectric tests that launch MainActivity against a local HTTP server on port 18080, which
 * answers the version web service and hosts files. Each test gets a fresh temporary folder. serve
 * puts a file there, which the server then lists as a version or sends on download. The helpers
 * from Start drive the main looper and wait for background threads. Tests cover the start page,
 * the JavaScript bridge, the update dialog, download and install of a new APK, and file downloads
 * through the bridge.
 */
package io.cordova.myappbbd3ad;

import static io.cordova.myappbbd3ad.Start.launch;
import static io.cordova.myappbbd3ad.Start.stub;
import static io.cordova.myappbbd3ad.Start.until;
import static io.cordova.myappbbd3ad.Start.versionChecked;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.fenlerix.jhoa.webservice.soap.SoapWebService;
import com.fenlerix.android.policemobile.cordova.R;
import com.fenlerix.android.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Storage is reported mounted before each test so downloads can write. The no-SD-card test
        // overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = VersionServer.start(folder.getRoot(), 18080); // GetVersionUrl in pom.xml points here
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private byte[] serve(String path) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[100000];
        // 100000 pseudo-random bytes seeded from the path's hash: the same path always gives the
        // same bytes, and tests compare downloads against the returned array.
        new java.util.Random(path.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    @Test
    public void launchLoadsConfigUrlAndRegistersBridge() throws Exception {
        MainActivity activity = launch();
        assertEquals("https://localhost/index.html", shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
        assertNotNull(stub(activity));
    }

    @Test
    public void bridgeGoBackFirstCallAsksAgain() throws Exception {
        stub(launch()).GoBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeKeepsUserUid() throws Exception {
        MainActivity.JavaScriptObj stub = stub(launch());
        stub.SetUserUid("u42");
        assertEquals("u42", stub.GetUserUid());
    }

    @Test
    public void newerVersionShowsDialog() throws Exception {
        // The server lists 1.0.8 before 1.0.7, so the check sees the newest first.
        serve("QDPoliceMobile-1.0.8.apk");
        serve("QDPoliceMobile-1.0.7.apk");
        launch();
        versionChecked();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本提醒", ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());
    }

    @Test
    public void sameVersionOrNoServerShowsNoDialog() throws Exception {
        // Serving only the app's own version must not prompt.
        serve("QDPoliceMobile-" + Constants.VERSION_ID + ".apk");
        launch();
        versionChecked();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second launch runs after stop, so the version request cannot connect and must still
        // show no dialog.
        server.stop(0);
        launch();
        versionChecked();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void asyncInvokeHandsSoapResultToCallback() throws Exception {
        serve("c-2.0.apk");
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        new SoapWebService(Constants.NAME_SPACE, "GetVersion", Constants.GetVersionUrl,
                Collections.<String, Object>singletonMap("clientName", "c")).asyncInvoke(results::add);
        assertEquals("<versions><apk version=\"2.0\" url=\"http://localhost:18080/c-2.0.apk\" length=\"100000\"/></versions>",
                results.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void confirmDownloadsAndInstallsUpdate() throws Exception {
        byte[] apk = serve("QDPoliceMobile-1.0.8.apk");
        MainActivity activity = launch();
        versionChecked();
        // Clicking the positive button starts the download. until keeps running the looper so that
        // progress and install messages from the download thread are handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent installer = until(() -> shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // progress reached 100
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's file URI must point at bytes identical to those served.
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void updateFailureToasts() throws Exception {
        // An empty file makes the server list 1.0.8 with length 0. Deleting it after the check
        // makes the download URL answer 404.
        File apk = folder.newFile("QDPoliceMobile-1.0.8.apk");
        launch();
        versionChecked();
        apk.delete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("下载失败", until(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void bridgeDownloadsFileIntoItsFolder() throws Exception {
        // The file is served under files/docs, and the test expects it saved under
        // PoliceMobile/temp/docs on external storage.
        byte[] bytes = serve("files/docs/a.txt");
        MainActivity.JavaScriptObj stub = stub(launch());
        stub.DownLoadFile("http://localhost:18080/files/docs/a.txt");
        assertEquals("下载成功", until(ShadowToast::getTextOfLatestToast));
        File saved = new File(Environment.getExternalStorageDirectory(), "PoliceMobile/temp/docs/a.txt");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // Resetting makes the next until wait for a new toast instead of returning the success
        // text.
        ShadowToast.reset();
        stub.DownLoadFile("http://localhost:18080/files/docs/none.txt");
        assertEquals("文件不存在或下载失败", until(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void downloadWithoutStorageAsksForSdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        stub(launch()).DownLoadFile("http://localhost:18080/files/docs/a.txt");
        assertEquals("请插入SD卡", until(ShadowToast::getTextOfLatestToast));
    }
}
