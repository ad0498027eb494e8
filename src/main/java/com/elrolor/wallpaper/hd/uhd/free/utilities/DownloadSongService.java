/*
 * An IntentService that handles download requests one at a time on its worker thread.
 * getDownloadService builds the Intent with the url and folder extras, and onHandleIntent reads
 * them back under the same keys. The file is streamed into that folder under the external storage
 * root and named after the url's last path segment. The completion broadcast is sent only when the
 * copy finishes without an IOException.
 */
package com.elrolor.wallpaper.hd.uhd.free.utilities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolor.wallpaper.hd.uhd.free.adapters.FullScreenImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the file at a url into a folder of the external storage, off the main thread, then tells
 * the pagers through the local broadcast PROGRESS_UPDATE with downloadComplete=true.
 */
public class DownloadSongService extends IntentService {

    /**
     * Extra keys shared by getDownloadService, which writes them, and onHandleIntent, which reads
     * them.
     */
    private static final String URL = "url", FOLDER = "folder";

    public DownloadSongService() {
        super("DownloadSongService");
    }

    public static Intent getDownloadService(Context context, String url, String folder) {
        return new Intent(context, DownloadSongService.class).putExtra(URL, url).putExtra(FOLDER, folder);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(URL);
        File folder = new File(Environment.getExternalStorageDirectory(), intent.getStringExtra(FOLDER));
        // mkdirs returns false when the folder already exists; the result is not checked, and if
        // the folder cannot be made the FileOutputStream below throws instead.
        folder.mkdirs();
        try (InputStream in = new URL(url).openStream();
             OutputStream out = new FileOutputStream(new File(folder, Uri.parse(url).getLastPathSegment()))) {
            // read returns -1 at end of stream, and only the count bytes it filled are written, so
            // a short last read adds no stale buffer bytes.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the broadcast, so listeners never hear of a download that
            // failed.
            return;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(FullScreenImageAdapter.PROGRESS_UPDATE).putExtra("downloadComplete", true));
    }
}
