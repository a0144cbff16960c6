/*
 * Downloads an update APK on the IntentService worker thread, which handles one intent at a time.
 * The download's progress is shown in notification 0. Each intent builds the notification, then
 * downloadFile fetches the file through UpdateClient with a progress listener that updates that
 * notification. blockingSubscribe keeps onHandleIntent waiting until the download finishes or
 * fails. writeFile streams the body into a ".part" file and renames it into place. Completion
 * starts the install, and failure turns the notification into a failure message.
 */
package com.dalneno.guessprice.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.update.net.UpdateClient;
import com.dalneno.guessprice.update.util.UpdateUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UpdateService extends IntentService {
    /**
     * Upper bound of the notification progress bar; progress is a percentage.
     */
    private static final int MAX_PROGRESS = 100;
    private NotificationCompat.Builder builder;
    private NotificationManager manager;
    /**
     * Holds the download subscription so the terminal callbacks can dispose it.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public UpdateService() {
        super("update");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // builder and manager are set here before the download because the listener and
            // observer callbacks use both.
            builder = new NotificationCompat.Builder(this)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("正在下载")
                    .setContentText("版本更新")
                    .setAutoCancel(true);
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every notification from this service uses id 0, so later notify and cancel calls
            // replace or remove this one.
            manager.notify(0, builder.build());
            String apkPath = intent.getStringExtra("apkPath");
            String fileUrl = intent.getStringExtra("fileUrl");
            Log.e("UpdateManager", "apkPath = " + apkPath);
            Log.e("UpdateManager", "fileUrl = " + fileUrl);
            downloadFile(apkPath, fileUrl);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removes the download notification when the app's task is removed; manager is null if no
        // intent was handled.
        if (manager != null) {
            manager.cancel(0);
        }
    }

    private void downloadFile(final String apkPath, String fileUrl) {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void updateProgress(long bytesRead, long contentLength, boolean done) {
                // With a known length, 512,000 of 2,048,000 bytes gives 25. With an unknown length
                // (0 or less) it is 100 when done, else 0. The product is a long, so large files
                // do not overflow.
                int progress = contentLength > 0 ? (int) ((bytesRead * 100) / contentLength) : done ? 100 : 0;
                builder.setContentInfo(String.valueOf(progress) + "%").setProgress(MAX_PROGRESS, progress, false);
                manager.notify(0, builder.build());
                // Once progress reaches 100 the notification is removed rather than left at a full
                // bar.
                if (progress < 0 || progress >= 100) {
                    manager.cancel(0);
                }
            }
        };
        // The request runs on the IO scheduler, and blockingSubscribe delivers the callbacks back
        // on this worker thread.
        UpdateClient.getInstance().getApi(listener).downloadFile(fileUrl)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, BufferedSource>() {
                    @Override
                    public BufferedSource apply(ResponseBody responseBody) throws Exception {
                        return responseBody.source();
                    }
                })
                .blockingSubscribe(new Observer<BufferedSource>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onNext(BufferedSource value) {
                        try {
                            // The whole body is written here; onComplete then installs from
                            // apkPath.
                            writeFile(value, new File(apkPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A write failure goes to onError so the notification shows the
                            // failure.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the percentage and hides the progress bar under the failure
                        // title.
                        builder.setContentTitle("下载失败").setContentInfo(null).setProgress(0, 0, false);
                        manager.notify(0, builder.build());
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        UpdateUtil.installApk(apkPath);
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                    }
                });

    }

    /**
     * Creates missing parent folders and deletes any old file at the target. It writes to
     * "<path>.part", for example "update.apk.part", then renames that to the target. A failed
     * rename throws IOException. Sink and source are closed even when writing fails.
     */
    private void writeFile(BufferedSource source, File apkFile) throws IOException {
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        if (apkFile.exists()) {
            apkFile.delete();
        }
        File part = new File(apkFile.getPath() + ".part");
        BufferedSink sink = Okio.buffer(Okio.sink(part));
        try {
            sink.writeAll(source);
        } finally {
            sink.close();
            source.close();
        }
        if (!part.renameTo(apkFile)) {
            throw new IOException("cannot rename " + part);
        }
    }

    /**
     * Progress callback given to UpdateClient.getApi; done marks the end of the body.
     */
    public interface DownloadListener {
        void updateProgress(long current, long total, boolean done);
    }
}
