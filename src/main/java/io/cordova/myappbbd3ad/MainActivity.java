/*
 * Hosts a Cordova web page and gives its JavaScript a bridge named "stub" for exiting, keeping a
 * user id and downloading files. Background threads and the bridge never touch the UI directly:
 * they post numbered messages to the one Handler, which runs the matching step on the main thread.
 * About 200 ms after start-up, message 0 builds the new-version dialog and starts the update
 * check, and later messages show it, hide it or drive the download progress bar. Three dialog
 * fields and the uid field are shared between the handler, the bridge and the download code.
 */
package io.cordova.myappbbd3ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawie.upload.DensityUtil;
import com.android.yawie.upload.DownloadUpdate;
import com.android.yawie.upload.UpdateThread;
import com.anroid.fenlerix.ui.CustomProgressDialog;
import com.fenlerix.android.policemobile.cordova.R;
import com.fenlerix.android.utils.Constants;
import com.fenlerix.android.utils.SysExitUtil;

import java.net.URLDecoder;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    /**
     * Taken from the Cordova appView once loadUrl has set it up, so the bridge can be attached to
     * it.
     */
    private WebView webView;
    private Dialog dialogProgress;
    private ProgressBar progressBar;
    private TextView textProgress;
    /**
     * Spinner for bridge-requested file downloads; a new one is built only when none is already
     * showing, so a second request doesn't stack dialogs.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Built in UpAppVersion and only shown or dismissed by messages 12 and 13, so those messages
     * need message 0 to have run first.
     */
    private AlertDialog dialogNewApp;
    /**
     * Time of the last back request in milliseconds; it starts at zero, so the first ExitApp call
     * always shows the toast.
     */
    private long exitTime;
    public String uid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // launchUrl is set from config.xml
        loadUrl(launchUrl);
        webView = (WebView) appView.getView();
        // Only the @JavascriptInterface methods of JavaScriptObj are reachable from the page, as
        // the global "stub".
        webView.addJavascriptInterface(new JavaScriptObj(), "stub");
        // Message 0 runs UpAppVersion on the main thread after onCreate has returned and the page
        // has started loading.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private void DownLoadFileByUrl(String fileUrl) throws Exception {
        final String downloadUrl = URLDecoder.decode(fileUrl, "UTF-8");
        String urlFilePath = downloadUrl.substring(0,
                downloadUrl.lastIndexOf("/"));
        final String filePath = urlFilePath.substring(
                urlFilePath.lastIndexOf("/") + 1, urlFilePath.length());
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage("正在下载中,请稍后...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            final String root = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            // The download runs off the main thread; each result goes back as message 2 so the
            // spinner is dismissed and the toast shown on the main thread.
            new Thread(new Runnable()
            {
                public void run()
                {
                    SysExitUtil.createPath(root + "/PoliceMobile/temp/"
                            + filePath);
                    int ret = SysExitUtil.download(MainActivity.this,
                            downloadUrl, root + "/PoliceMobile/temp/" + filePath
                                    + "/");
                    // Only return values 1 and 0 post a message; any other value leaves the
                    // spinner showing.
                    if (ret == 1) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "下载成功";
                        handler.sendMessage(msg);
                    } else if (ret == 0) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "文件不存在或下载失败";
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the dialog without showing it and starts UpdateThread with this handler; the dialog
     * appears only when message 12 arrives.
     */
    private void UpAppVersion()
    {
        // 初始化版本更新弹框
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_dialog,
                findViewById(R.id.dialog));
        TextView dialogtitleview = layout
                .findViewById(R.id.dialogtitle);
        dialogtitleview.setText("新版本提醒");
        TextView dialogcontentview = layout
                .findViewById(R.id.dialogtip);
        dialogcontentview.setText("程序有新版本，请立即更新(注：建议在Wi-Fi状态下更新)");
        dialogNewApp = new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 显示下载版本的提示
                        // 下载安装
                        InitDialogProgress();
                        // VERSIONTYPE is the constant "1", so this branch is always taken and the
                        // else branch, which downloads only when VERSION_ID differs from the
                        // server's first entry, is never reached.
                        if (Constants.VERSIONTYPE.equals("1")) {
                            DownloadUpdate dw = new DownloadUpdate("青岛公安.apk",
                                    UpdateThread.versionInfo.get(0).getUrl(),
                                    UpdateThread.versionInfo.get(0).getLength(),
                                    MainActivity.this, handler);
                            dw.start();
                        } else {
                            if (!Constants.VERSION_ID.equals(UpdateThread.versionInfo
                                    .get(0).getVersion())) {
                                DownloadUpdate dw = new DownloadUpdate("青岛公安.apk",
                                        UpdateThread.versionInfo.get(0)
                                                .getUrl(), UpdateThread.versionInfo
                                                .get(0).getLength(),
                                                MainActivity.this, handler);
                                dw.start();
                            }
                        }
                    }
                }).setCancelable(true).create();
        // The -1 values are the spacing arguments of AlertDialog.setView around the inflated
        // layout.
        dialogNewApp.setView(layout, -1, -1, -1, -1);
        UpdateThread ut = new UpdateThread(handler, this, -1);
        ut.start();
    }

    /**
     * Builds the non-cancelable download progress dialog at screen width minus 40 dp by 130 dp
     * high; message 15 then updates its bar and percentage text.
     */
    private void InitDialogProgress()
    {
        dialogProgress = new AlertDialog.Builder(this).create();
        LayoutInflater inflaterlay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vView = inflaterlay.inflate(R.layout.versiondialog, null);
        progressBar = vView.findViewById(R.id.progtessBar);
        textProgress = vView.findViewById(R.id.proleght);
        LinearLayout lindialog = vView
                .findViewById(R.id.lindialog);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = lindialog.getLayoutParams();
        layoutParams.width = screenWidth - DensityUtil.dip2px(this, 40);
        layoutParams.height = DensityUtil.dip2px(this, 130);
        lindialog.setLayoutParams(layoutParams);
        textProgress.setText("0%");
        progressBar.setMax(100);
        // setContentView comes after show(), once the dialog's window exists, so the inflated view
        // replaces the default AlertDialog content.
        dialogProgress.show();
        dialogProgress.setCanceledOnTouchOutside(false);
        dialogProgress.setCancelable(false);
        dialogProgress.setContentView(vView);
    }

    /**
     * 退出程序
     *
     * @throws Exception
     */
    public void ExitApp() throws Exception
    {
        // Two requests less than 2000 ms apart exit: a request at t=0 only toasts and records 0;
        // one at 1500 exits; one at 2500 would toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else
        {
            try
            {
                // Goes to the home screen, finishes this activity, then ends the process outright.
                Intent MyIntent = new Intent(Intent.ACTION_MAIN);
                MyIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(MyIntent);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread, and every case below runs there.
     */
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                // Codes: 0 start the update check, 1 download a file, 2 file result, 12/13
                // show/hide the new-version dialog, 14 update download failed, 15 update progress.
                switch (msg.what)
                {
                    case 0:
                        UpAppVersion();
                        break;
                    case 1:
                        DownLoadFileByUrl((String) msg.obj);
                        break;
                    case 2:
                        // Dismisses the file-download spinner, if any, before showing the result
                        // text carried in msg.obj.
                        if (null != progressDialog
                                && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(MainActivity.this, (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        dialogNewApp.show();
                        break;
                    case 13:
                        if (dialogNewApp.isShowing())
                        {
                            dialogNewApp.dismiss();
                        }
                        break;
                    // Closes the progress dialog if it is showing and reports the failure.
                    case 14:
                        if (dialogProgress != null
                                && dialogProgress.isShowing())
                        {
                            dialogProgress.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "下载失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 15:
                        System.out.println("Handler received 6001");
                        // getInt returns 0 when the key is missing; below 100 the bar and text
                        // update, 100 or more closes the dialog.
                        int progressValue = msg.getData().getInt(
                                "progressValue");
                        if (progressValue < 100)
                        {
                            // Guards against progress arriving before InitDialogProgress has
                            // created the dialog and its views.
                            if (dialogProgress != null)
                            {
                                textProgress.setText(progressValue + "%");
                                progressBar.setProgress(progressValue);
                            }
                        } else
                        {
                            if (dialogProgress != null
                                    && dialogProgress.isShowing())
                            {
                                dialogProgress.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Bridge methods are called from the page's JavaScript on a WebView thread rather than the
     * main thread.
     */
    class JavaScriptObj
    {
        @JavascriptInterface
        public void GoBack()
        {
            try
            {
                ExitApp();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SetUserUid(String uid)
        {
            try
            {
                MainActivity.this.uid = uid;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String GetUserUid()
        {
            // Returns null until the page has called SetUserUid.
            return MainActivity.this.uid;
        }

        @JavascriptInterface
        public void DownLoadFile(String fileUrl)
        {
            // Hands the URL to the main thread as message 1, where DownLoadFileByUrl can show its
            // dialog.
            handler.sendMessage(handler.obtainMessage(1, fileUrl));
        }
    }
}
