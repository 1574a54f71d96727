/*
 * Downloads an APK from a URL on a background thread into a new temp file under the app's files
 * directory. It passes the path to AppActivity.onStepApk on the UI thread only when the stream was
 * read to its end. m_Thread doubles as a cancel token: release() clears it, and each worker stops
 * copying once it is no longer the current m_Thread. A second startDown therefore also stops the
 * earlier worker at its next read, and any unfinished file is deleted.
 */
package com.xc.brain;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.AppActivity;

/**
 * 下载基础App: fetches the URL into the app's own files and installs it through
 * AppActivity.onStepApk once the whole file is there.
 */
public class DownLoadHelp {

    private static final String TAG = "DownLoadHelp";
    /**
     * The thread of the latest startDown. It is volatile so that a worker sees release() or a
     * newer start without delay.
     */
    private volatile Thread m_Thread;

    /**
     * nType is passed on by the game and has no meaning here.
     */
    public void startDown(final Activity activity, final String szUrl, int nType) {
        m_Thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                boolean bDone = false;
                try {
                    file = File.createTempFile("base", ".apk", activity.getFilesDir());
                    HttpURLConnection connection = (HttpURLConnection) new URL(szUrl).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        // The read runs before the ownership check. After a cancel, n therefore
                        // keeps the count just read rather than -1.
                        while ((n = in.read(buffer)) != -1 && m_Thread == Thread.currentThread()) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                        // Only an end-of-stream read (-1) counts as finished. A cancelled loop
                        // leaves n at 0 or more, and a non-200 response never sets bDone.
                        bDone = n == -1;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + szUrl, e);
                }
                // An exception, a non-200 response or a cancel all end here: the partial temp file
                // is removed and nothing is installed.
                if (!bDone) {
                    if (file != null) {
                        file.delete();
                    }
                    return;
                }
                final String szPath = file.getAbsolutePath();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.onStepApk(szPath);
                    }
                });
            }
        });
        m_Thread.start();
    }

    /**
     * Stops a running download; what it fetched is not installed.
     */
    public void release() {
        m_Thread = null;
    }
}
