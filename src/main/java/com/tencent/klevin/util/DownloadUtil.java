/*
 * Starts an APK download through the system DownloadManager, optionally after asking the user
 * first. downApk reads Configs.NETWORK_TYPE: when it is 1 and the active network is not Wi-Fi, it
 * shows a confirmation dialog whose positive button calls downApkInner; otherwise it calls
 * downApkInner directly. downApkInner derives a file name from the URL and returns early when a
 * matching task is pending or running. It removes the stored download id for paused or failed
 * matches, and installs a file already on disk instead of downloading it. Otherwise it enqueues a
 * request, records the id with KleinManager under the file name and reports a start event.
 */
package com.tencent.klevin.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.klevin.KleinManager;
import com.tencent.klevin.R;
import com.tencent.klevin.base.config.Configs;

import java.io.File;
import java.util.List;

public class DownloadUtil {
    public static final String TAG = "KLEINSDK_DownloadUtil";
    /**
     * Only assigned in showDialog, so it holds the last Wi-Fi warning dialog shown; nothing in
     * this class clears it.
     */
    public static AlertDialog mNetworkDialog;

    //下载包
    public static void downApk(Activity ctx, String url, List<String> reportUrls){
        // Any value other than 1 skips the network check and downloads at once, even on mobile
        // data.
        if (Configs.NETWORK_TYPE == 1) {
            //仅wifi环境，非wifi环境会有弹窗提示
            if (!NetworkUtils.isWifiConnection(ctx)) {
                showDialog(ctx, url, reportUrls);
            } else {
                downApkInner(ctx, url, reportUrls);
            }
        } else {
            downApkInner(ctx, url, reportUrls);
        }
    }

    /**
     * Builds the dialog from the klein_close_dialog layout and reuses its title, message and two
     * buttons. The cancel button only dismisses, so nothing is queued in that case.
     */
    public static void showDialog(final Activity ctx, final String url, final List<String> reportUrls) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.klein_close_dialog, null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        TextView title = view.findViewById(R.id.klein_close_title);
        title.setText("");
        TextView message = view.findViewById(R.id.klein_close_message);
        message.setText("当前处于非WIFI环境, 是否继续下载?\n");
        Button negativeButton = view.findViewById(R.id.klein_close_negativeButton);
        negativeButton.setText("取消下载");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button positiveButton = view.findViewById(R.id.klein_close_positiveButton);
        positiveButton.setText("继续下载");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is started before the dialog is dismissed, using the Activity
                // captured when the dialog was built.
                downApkInner(ctx, url, reportUrls);
                dialog.dismiss();
            }
        });
        mNetworkDialog = dialog;
        // Clears the window's default dialog background, so only the inflated layout's own drawing
        // shows.
        mNetworkDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // two buttons do.
        mNetworkDialog.setCancelable(false);
        mNetworkDialog.show();
    }

    public static void downApkInner(Activity ctx, String url, List<String> reportUrls){
        try {
            Log.i(TAG, "下载Apk url:" + url);
            // A null or empty URL only logs and returns: no task is queued and nothing is
            // reported.
            if (TextUtils.isEmpty(url)) {
                Log.w(TAG,"下载链接为空");
                return;
            }
            // KleinManager is given this Activity before any download or install step runs.
            KleinManager.getInstance().setCurrentActivity(ctx);
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (fileName.indexOf("?") > 0){
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            Log.i(TAG,"fileName:" + fileName);
            DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            try {
                // The status flags are OR-ed, so rows in either state are returned.
                query.setFilterByStatus(DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING);
                Cursor cursor = null;
                try {
                    cursor = downloadManager.query(query);
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            String downloadFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Log.i(TAG, "downloadFileName:" + downloadFileName);
                            // Strips the extension, so "app-1.2.apk" becomes "app-1.2"; a name
                            // without a dot is used whole. Any local URI containing this substring
                            // counts as the same task, including a renamed copy such as
                            // "app-1.2-1.apk".
                            String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
                            Log.i(TAG, "name:" + name);
                            if (null != downloadFileName && downloadFileName.contains(name)) {
                                Log.w(TAG,"下载任务已存在");
                                // Returning here still runs the finally block below, so the cursor
                                // is closed.
                                Toast.makeText(ctx, "已存在相同下载任务，可在通知栏查看", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                    }
                } catch (Exception e){
                    // A failed query is only logged. The method goes on to the next check, so an
                    // error here does not block a new download.
                    Log.e(TAG, "STATUS_PENDING|DownloadManager.STATUS_RUNNING:" + e.getMessage());
                } finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }

                // The same Query object is reused with its status filter replaced, so only paused
                // or failed rows are read.
                query.setFilterByStatus(DownloadManager.STATUS_PAUSED|DownloadManager.STATUS_FAILED);
                try {
                    cursor = downloadManager.query(query);
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            String downloadFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Unlike the running check above, this match uses the full file name,
                            // extension included.
                            if (null != downloadFileName && downloadFileName.contains(fileName)) {
                                // Removes the id KleinManager stored for this file name at enqueue
                                // time, not the id of the matched row. removeResult is the number
                                // of downloads removed.
                                int removeResult = downloadManager.remove(KleinManager.getInstance().getDownloadId(fileName));
                                Log.w(TAG,"下载任务暂停或失败,移除重下"+removeResult);
                            }
                        }
                    }
                } catch (Exception e){
                    Log.e(TAG, "STATUS_PENDING|DownloadMnanager.STATUS_RUNNING:" + e.getMessage());
                } finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
                String filePath = "";
                // The path depends on the write-storage permission. When it is granted, "app.apk"
                // resolves to the public Downloads folder. Otherwise it goes under the app's own
                // external files directory. Any exception here is caught and logged by the catch
                // below.
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    filePath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName;
                }else{
                    filePath = ctx.getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName;
                    Log.w(TAG, "请打开外部存储权限");
                }
                // A file already at the path is passed to installAPK whatever its size, and no
                // download is queued.
                if (FileUtils.isFileExist(filePath)){
                    Log.w(TAG, "下载文件已存在");
                    KleinManager.getInstance().installAPK(filePath);
                    return;
                } else {
                    // The request uses the original URL, query string included; only the saved
                    // file name drops it.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    // 设置通知栏是否可见
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setMimeType("application/vnd.android.package-archive");
                    // This repeats the permission test from the path choice. Without permission,
                    // the request writes exactly to filePath in the app directory.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //应用私有外部目录
                        request.setDestinationUri(Uri.fromFile(new File(filePath)));
                        request.setDescription(fileName);
                    }else{
                        //保存到Download
                        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if (download.exists() && download.isDirectory()) {
                            Log.w(TAG, "Downloads目录存在");
                        } else {
                            boolean mkdirRet = download.mkdirs();
                            Log.i(TAG, "创建Downloads目录结果：" + mkdirRet);
                        }
                        // With permission, the destination is the public Downloads folder plus
                        // fileName, the same place filePath points to. A later call therefore
                        // finds the finished file and installs it.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    }
                    long downloadId = downloadManager.enqueue(request);
                    // Storing the id under fileName lets a later call remove this task if it ends
                    // up paused or failed.
                    KleinManager.getInstance().putDownloadMap(fileName, downloadId);
                    ReportManager.getInstance().report(reportUrls, "ad_apk_download_start", "{DOWNLOAD_EVENT_TYPE}");
                    Toast.makeText(ctx, "已开始下载，可在通知栏查看", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // The inner try covers the DownloadManager and file steps; the outer one covers
                // URL parsing and getting the service. Both only log.
                e.printStackTrace();
                Log.e(TAG, "异常：" + e.toString());
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "异常：" + e.toString());
        }
    }
}
