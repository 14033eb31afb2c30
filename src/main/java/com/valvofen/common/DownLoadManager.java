/*
 * Runs an apk download through the system DownloadManager and records where the finished file
 * lies. DownLoad picks a file under the app's external "download" directory, enqueues the request
 * and stores its id. When the singleton is built, it registers a receiver on the application
 * context. That receiver matches each completion broadcast against the stored id and, on success,
 * stores the file path as "apkPath".
 */
package com.valvofen.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Downloads a new version through the system DownloadManager. The download's id is kept as
 * "downloadId" while it runs; when it completes successfully, the apk's path is kept as "apkPath", which
 * MainActivity offers to install on the next launch.
 */
public class DownLoadManager {
    private static DownLoadManager instance;
    private final Context context;
    private File apkFile;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only the latest enqueued download counts, because an older id no longer equals the
            // stored one. In a process where DownLoad has not run, apkFile is null and every
            // broadcast is ignored.
            if (apkFile != null && id == SharePreferencesOperate.getInstance().ReadLongFromPreferences(context, "downloadId")) {
                Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                        .query(new DownloadManager.Query().setFilterById(id));
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    SharePreferencesOperate.getInstance().WriteStringToPreferences(context, "apkPath", apkFile.getPath());
                }
                cursor.close();
            }
        }
    };

    private DownLoadManager(Context context) {
        this.context = context.getApplicationContext();
        // Registered on the application context, so it stays registered for the life of the
        // process rather than a screen.
        this.context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadManager(context);
        }
        return instance;
    }

    public void DownLoad(String url) {
        File dir = context.getExternalFilesDir("download");
        // The file name is the URL's last path segment; for example, .../files/new.apk saves as
        // download/new.apk.
        apkFile = new File(dir, Uri.parse(url).getLastPathSegment());
        // A leftover file of the same name is removed first, so no stale copy remains under that
        // name.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        SharePreferencesOperate.getInstance().WriteLongToPreferences(context, "downloadId", id);
    }
}
