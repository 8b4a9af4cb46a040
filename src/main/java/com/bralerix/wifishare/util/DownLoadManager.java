/*
 * Downloads a URL into a file on a background thread and reports back through a listener. The
 * worker streams the HTTP body to the file in 8 KB chunks. It posts progress, success or failure
 * messages to a handler on the main looper, which turns them into listener calls.
 */
package com.bralerix.wifishare.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
     * onDownloadStart comes on the caller's thread, the others on the main thread.
     */
    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static void loadFile(Context context, final String url, final String name, final OnDownloadListener listener) {
        // Message codes: 0 progress percent in arg1, 1 success with the path, 2 failure.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    listener.onDownloading(msg.arg1);
                } else if (msg.what == 1) {
                    listener.onDownloadSuccess((String) msg.obj);
                } else {
                    listener.onDownloadFailed();
                }
            }
        };
        // Called before the thread starts, so it always precedes every other callback.
        listener.onDownloadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory(), "testnet");
                File file = new File(dir, name);
                // The result of mkdirs is ignored; an existing folder is fine, and a failure
                // surfaces when the file is opened.
                dir.mkdirs();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 is thrown so that the catch reports it as a
                    // failure.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and then no progress messages
                    // are sent.
                    long total = conn.getContentLengthLong();
                    long sum = 0;
                    int percent = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Sends only when the whole percent rises: for a total of 50000, 8192
                            // bytes give 16 and 16384 give 32, so each value goes out at most
                            // once.
                            if (total > 0 && sum * 100 / total > percent) {
                                percent = (int) (sum * 100 / total);
                                handler.obtainMessage(0, percent, 0).sendToTarget();
                            }
                        }
                    }
                    // Sent after try-with-resources has closed both streams, so the file is
                    // complete.
                    handler.obtainMessage(1, file.getPath()).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
}
