/*
 * execute posts onStart to the main thread, builds a GET and enqueues it on EasyHttp's shared
 * client. When the answer comes, the body is copied to the file in 8 KB chunks on OkHttp's worker
 * thread, and update is called there rather than on the main thread. A bad URL, a network failure,
 * a non-success status or a write error each go through fail, which posts onError to the main
 * thread. A finished copy posts onComplete with the file's path.
 */
package com.valtevex.adsdk.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.adsdk.zhouyou.http.callback.DownloadProgressCallBack;
import com.valtevex.adsdk.zhouyou.http.exception.ApiException;
import com.valtevex.adsdk.zhouyou.http.utils.HttpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a URL into savePath/saveName; onStart, onComplete and onError run on the main thread. */
public class DownloadRequest {
    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Without a saveName the file is named by the current time as a decimal count of
        // milliseconds.
        final File file = new File(savePath, saveName == null ? String.valueOf(System.currentTimeMillis()) : saveName);
        // onStart is posted before the URL is checked, so a bad URL still gives onStart and then
        // onError, in that order on the same Handler queue.
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; code 0
            // marks that no answer came.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(main, callBack, new ApiException(e, 0));
            return;
        }
        HttpLog.d("GET " + url + " -> " + file);
        EasyHttp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callBack, new ApiException(e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A status such as 404 gives an ApiException whose message is "HTTP 404".
                        fail(main, callBack, new ApiException(null, response.code()));
                        return;
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; read then never equals
                    // it, so every update reports done as false.
                    long length = response.body().contentLength();
                    long read = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            // Called once per chunk: a 20000-byte body gives updates at 8192,
                            // 16384 and 20000, assuming each read fills the buffer.
                            callBack.update(read, length, read == length);
                        }
                    }
                } catch (IOException e) {
                    // Removes the partly written file so no truncated download is left at the
                    // path.
                    file.delete();
                    fail(main, callBack, new ApiException(e, 0));
                    return;
                } finally {
                    // Runs on every path, including the early return for a non-success status, so
                    // the response is closed each time.
                    response.close();
                }
                // Reached only after the copy finished without an IOException; an IOException from
                // onComplete is turned into onError on the main thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.onComplete(file.getPath());
                        } catch (IOException e) {
                            callBack.onError(new ApiException(e, 0));
                        }
                    }
                });
            }
        });
    }

    private static void fail(Handler main, final DownloadProgressCallBack<?> callBack, final ApiException e) {
        // Logged only when HttpLog's error flag is on.
        HttpLog.e("download failed: " + e.getMessage());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}
