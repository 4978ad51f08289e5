package io.cordova.myappbbd3ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.yawie.upload.UpdateThread;
import com.fenlerix.android.policemobile.cordova.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=Start [-DGetVersionUrl=...] [-DdownloadFile=url].
 * It confirms the 新版本提醒 dialog when one shows, and makes the bridge call DownLoadFile when a URL is given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Creates MainActivity through its lifecycle and runs its handler past the 200 ms start of the version check. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Waits for the version check's UpdateThread, then runs the messages that it sent. */
    static void versionChecked() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof UpdateThread) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until value gives something other than null or false, for at most 20 s. */
    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Cordova gives its WebView the id 100; the bridge is what the page sees as window.stub. */
    static MainActivity.JavaScriptObj stub(MainActivity activity) {
        return (MainActivity.JavaScriptObj) shadowOf((WebView) activity.findViewById(100)).getJavascriptInterface("stub");
    }

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = launch();
        System.out.println("launch page: " + shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
        versionChecked();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("version check: " + (dialog == null ? "no dialog"
                : ((TextView) dialog.findViewById(R.id.dialogtitle)).getText() + ", 确定"));
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.proleght);
            CharSequence[] shown = {""};
            System.out.println("update: " + until(() -> {
                if (!shown[0].equals(percent.getText().toString())) {
                    System.out.println("progress: " + (shown[0] = percent.getText().toString()));
                }
                Intent installer = shadowOf(activity).getNextStartedActivity();
                return installer != null ? installer.getType() + " " + installer.getData() : ShadowToast.getTextOfLatestToast();
            }));
        }
        String file = System.getProperty("downloadFile");
        if (file != null) {
            stub(activity).DownLoadFile(file);
            System.out.println("download: " + until(ShadowToast::getTextOfLatestToast));
            Files.walk(new File(Environment.getExternalStorageDirectory(), "PoliceMobile").toPath())
                    .filter(Files::isRegularFile).forEach(System.out::println);
        }
    }
}
