/*
 * Compares the running version name with the one in a server-supplied `UpdateInfo` and, if they
 * differ, shows a dialog offering the update. Accepting downloads the APK on a worker thread into
 * a cache directory, updating a shared `ProgressDialog` as bytes arrive. The worker then signals a
 * `Handler`, which launches the package installer. `cacheDir` and `pd` are shared by the dialog
 * code, the worker and the installer step; the object must be built before `checkUpdate` or
 * `downloadSetting` is called.
 */
package com.ralronia.samradar.Tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralronia.samradar.javaBean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
    
    private Context mContext;//上下文对象
    private UpdateInfo updateInfo; 
    private File cacheDir; 

    private ProgressDialog pd; 
    private final String updateMsg = "亲，有版本，快下载吧！\n";//组装后的内容(更新信息)
    private Dialog noticeDialog; //提示对话框

    //暂停下载
    private Boolean interceptFlag = false; 
    private Thread downloadApkThread = null;

    private int progress = 0;
    //返回的当前版本
    private String versionName; 

    /**
     * Message codes for `mhandler`; only `DOWNLOAD_OVER` triggers any work.
     */
    private final int DOWNLOAD_ING = 1;
    private final int DOWNLOAD_OVER = 2;
    private final String TAG = "版本更新";

    public UpdateManager(Context context, UpdateInfo rupdate, String versionname) {
        this.mContext = context;
        this.updateInfo = rupdate;
        this.versionName = versionname;

        // Uses a folder on mounted external storage, otherwise the app's internal cache directory;
        // the folder is created if absent so the APK file can be opened in it later.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(), "samradar" + "/" + "downloadfile");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Function:检查更新
     */
    public void checkUpdate() {
        // Any difference in the strings shows the dialog, not only a newer server version; equal
        // strings do nothing.
        if (!versionName.equals(updateInfo.getVersion())) {
            showNoticeDialog();
        }
    }


    /**
     * Function:显示一个提示框
     */

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("版本更新");
        builder.setMessage(updateInfo.getAbout()); 
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                noticeDialog.dismiss();
                downloadLatestVersionApk();

                // Both buttons store `isUpdate` = true in the "first_update" preferences, so the
                // flag is set whether the user accepts or defers.
                SharedPreferences preferences = mContext.getSharedPreferences("first_update", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isUpdate", true);
                editor.commit();

            }
        });
        builder.setNegativeButton("以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        noticeDialog.dismiss();

                        SharedPreferences preferences = mContext.getSharedPreferences("first_update", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isUpdate", true);
                        editor.commit();

                    }
                });
        // `noticeDialog` is assigned before `show` because both click listeners dismiss it through
        // this field.
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    //下载最新版本
    private void downloadLatestVersionApk() {
        // The progress dialog is created on the calling thread before the worker starts, since the
        // worker writes to `pd` from its first step.
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("更新");
        pd.setMessage("下载进度");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        downloadApkThread = new Thread(downloadApkRunnable);
        downloadApkThread.start();
    }

    //安装.apk包
    private void installApk() {
        // Reads the same file name the download writes; if the file is missing, it returns without
        // installing.
        File file = new File(cacheDir, "SamRadar.apk");
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        //设置下载完成后第一次进入信息录入
        SharedPreferences preferencesfirstin = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorfirstin = preferencesfirstin.edit();
        editorfirstin.putBoolean("isUserFirstIn", true);
        editorfirstin.commit();
        mContext.startActivity(intent);

    }

    //开启下载线程
    private Runnable downloadApkRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                URL url = new URL(com.ralronia.samradar.httpUtils.ServerSetting.url(updateInfo.getUrl()));
                {
                    /*
	                 * 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
	                 * */
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置url超时时间
                    conn.setConnectTimeout(5000);

                    /*
	                 * 连接到服务器
	                 */
                    conn.connect();

                    /*
	                 * 取得网页总长度
	                 */
                    int length = conn.getContentLength();

                    pd.setProgressNumberFormat("%1d kb/%2d kb");//设置进度条的提示数据
                    // Both the maximum and the progress pass their byte counts through `Tools.div`
                    // with 1024.0, keeping them on the scale of the "kb" number format.
                    pd.setMax((int) Tools.div(length, 1024.0));//获取总的进度长度值


                    InputStream is = null;
                    FileOutputStream out = null;
                    try {
                    is = conn.getInputStream();
                    File apkFile = new File(cacheDir, "SamRadar.apk");//建立一个新的文件
                    out = new FileOutputStream(apkFile);
                    final byte[] buffer = new byte[1024];
                    int readnum = 0; 
                    int total = 0; 

                    // `read` returns -1 at end of stream, which posts `DOWNLOAD_OVER`, dismisses
                    // the dialog and leaves the loop; each positive read is written straight to
                    // the file.
                    do {
                        readnum = is.read(buffer);
                        total += readnum;

                        pd.setProgress((int) Tools.div(total, 1024.0));//同步本地进度条

                        if (readnum <= 0) {
                            mhandler.sendEmptyMessage(DOWNLOAD_OVER);
                            pd.dismiss();
                            break;
                        }
                        out.write(buffer, 0, readnum);

                    }
                    while (!interceptFlag); //点击取消即停止下载


                    } finally {
                        // Runs on success and on failure: closes both streams, ignoring close
                        // errors, and disconnects.
                        if (out != null) {
                            try { out.close(); } catch (IOException ignored) { }
                        }
                        if (is != null) {
                            try { is.close(); } catch (IOException ignored) { }
                        }
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pd.dismiss();
                // A `Toast` must be shown on the handler's thread, so it is posted there rather
                // than created on the worker.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * The no-argument `Handler` binds to the `Looper` of the thread that constructs this
     * `UpdateManager`, so `installApk` runs on that thread.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ING:
                    break;
                case DOWNLOAD_OVER:
                    /*
	         	     * 成功将apk保存在手机上.
	         	     */
                    installApk();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Starts the same download as the "更新" button, but skips the version check and dialog and
     * writes no `isUpdate` preference.
     */
    public void downloadSetting() {
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("更新");
        pd.setMessage("下载进度");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        downloadApkThread = new Thread(downloadApkRunnable);
        downloadApkThread.start();
    }

}
