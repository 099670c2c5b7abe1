/*
 * Drives a download the way the web page does: the WebView's download listener fires, and a dialog
 * shows the target path. Only OK enqueues the download with DownloadManager and records its id
 * against the path. A completion broadcast then either toasts or asks to install, and clears the
 * record. The last test covers the once-only tip for the net-disk client.
 */
package com.ixvinia.bddisksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * The web page, a download it starts, and the download finishing.
 */
public class DownloadTest extends AppTest {

    private static WebActivity open(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        idle();
        return web;
    }

    /** The page starts a download of url and the user answers the dialog; the dialog's path. */
    private static String download(WebActivity web, String url, boolean ok) {
        // The listener gets the url, a user agent, an empty content disposition, a mime type and a
        // length of 100.
        shadowOf((WebView) web.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(url, "ua", "", "application/octet-stream", 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String path = ((TextView) dialog.findViewById(R.id.rv3_path)).getText().toString();
        dialog.findViewById(ok ? R.id.rv3_ok : R.id.rv3_cancel).performClick();
        return path;
    }

    private Map<String, String> recordedIds() {
        // Maps each recorded download id, as a decimal string, to its file path.
        return MyApplication.getInstance().getDownloadIdsInfo().ids;
    }

    /** The download manager reports download id as finished. */
    private void finish(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // idle lets the broadcast be handled before the test checks.
        idle();
    }

    /** The file of the recorded download of path arrives; its id. */
    private long arrive(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The file is created before its id is looked up; the id comes from the record, not from
        // DownloadManager.
        file.createNewFile();
        for (Map.Entry<String, String> e : recordedIds().entrySet())
            if (e.getValue().equals(path))
                return Long.parseLong(e.getKey());
        // Fails the test when no recorded id points at path.
        throw new AssertionError("not recorded: " + path);
    }

    @Test
    public void pageLoadsAndItsDownloadIsEnqueuedOnlyWhenConfirmed() {
        WebActivity web = open(WebActivity.InstanceForSingleStack(app, "http://example.com/page"));
        assertEquals("http://example.com/page", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        String path = download(web, "http://example.com/files/movie.mp4?key=1", true);
        // The name comes from the last path segment, with the query string dropped.
        assertEquals(CNConstant.downloadFullPath + "movie.mp4", path);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(1, recordedIds().size());
        assertTrue(recordedIds().containsValue(path));

        // Cancelling leaves both the request count and the record at one.
        download(web, "http://example.com/files/other.zip", false);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(1, recordedIds().size());
    }

    @Test
    public void finishedDownloadIsToastedOnceWithItsPath() throws Exception {
        startMain();
        // The name holds a space and non-Latin characters; the toast must show it unchanged.
        String path = download(open(WebActivity.InstanceForSingleStack(app, "http://example.com/")),
                "http://example.com/a/海贼王 第一集.mp3", true);
        long id = arrive(path);
        finish(id);
        assertEquals("《海贼王 第一集.mp3》下载完成。\n文件路径:" + path, latestToast());
        // The finished id is removed from the record.
        assertEquals(0, recordedIds().size());

        int toasts = ShadowToast.shownToastCount();
        finish(id);
        // A second broadcast for the same id, no longer recorded, shows no further toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void finishedApkAsksToInstall() throws Exception {
        startMain();
        String path = download(open(WebActivity.InstanceForSingleStack(app, "http://example.com/")),
                "http://example.com/a/game.apk", true);
        finish(arrive(path));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The install dialog shows the downloaded file's path.
        assertEquals(path, ((TextView) dialog.findViewById(R.id.rv3_path)).getText().toString());
    }

    @Test
    public void netDiskClientTipShowsOnlyOnce() throws Exception {
        BmobResource resource = new BmobResource();
        resource.fileName = "电影";
        resource.bdResourceUrl = "http://pan.baidu.com/s/1";
        WebActivity web = open(WebActivity.InstanceForBaiduResourceDownload(app, resource));
        assertEquals("http://pan.baidu.com/s/1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The tip dialog opens as the page loads.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("去安装", ((TextView) tip.findViewById(R.id.rv3_ok)).getText().toString());
        // With checkActivities on, Robolectric throws if a started intent resolves to no activity,
        // so the OK tap must cope with the client being absent.
        shadowOf(app).checkActivities(true);
        tip.findViewById(R.id.rv3_ok).performClick();
        assertFalse(tip.isShowing());
        assertFalse(web.isFinishing());

        open(WebActivity.InstanceForBaiduResourceDownload(app, resource));
        // A second open shows no new tip, so the count stays at one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
