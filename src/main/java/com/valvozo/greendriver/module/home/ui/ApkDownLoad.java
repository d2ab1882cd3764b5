/*
 * The constructor gathers the link and the notification texts, and execute hands one download to
 * the system DownloadManager; each execute call queues a new download.
 */
package com.valvozo.greendriver.module.home.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 后台下载新版本 APK：交给系统 DownloadManager，下载到公共 Download 目录，完成后通知栏提示安装。
 */
public class ApkDownLoad {
    private final Context context;
    private final String url;
    private final String title;
    private final String description;

    public ApkDownLoad(Context context, String url, String title, String description) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public void execute() {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved file takes the link's last path segment as its name, so a link ending in
        // /files/a.apk saves as a.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once while the system service downloads; the returned id is not kept,
        // so this object cannot follow the download.
        downloadManager.enqueue(request);
    }
}
