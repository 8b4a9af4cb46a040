package com.bralerix.wifishare.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  @下载文件到 external storage testnet/<name>
 */
public class DownLoadManager {

    /**
     * onDownloadStart is called on the caller's thread before the download starts; the others
     * come on the main thread.
     */
    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static void loadFile(Context context, final String url, final String name, final OnDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onDownloadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), "testnet");
                    dir.mkdirs();
                    final File file = new File(dir, name);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLengthLong();
                    long sum = 0;
                    int percent = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (progress > percent) {
                                percent = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file.getPath());
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
