/*
 * Downloads a book file over HTTP into a temp file while a horizontal progress dialog shows the
 * kilobytes received, then hands the file to a DownloadCallback. The constructor builds and shows
 * the dialog and must run on a thread with a Looper, because the Handler it creates delivers every
 * progress, finish and error task. startDownload then runs run() on a new thread. The dialog's
 * cancel button and the download thread share the cancelled flag, and the posted tasks read
 * contentLength and downloadedBytes straight from this object.
 */
package com.ralmetec.reader.gui.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.parser.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class BookDownloader implements Runnable {
    private Thread downloadThread;
    private boolean cancelled;
    private DownloadCallback callback;
    private String url;
    private Handler handler;
    ProgressDialog progressDialog;
    long contentLength;
    int downloadedBytes;
    Context context;

    /**
     * fileUrl is the file that run() fetches; initialUrl is only requested once by
     * UrlPreloadThread, alongside the download.
     */
    public BookDownloader(boolean isUpdate, Context context, String fileUrl,
            String initialUrl) {

        this.context=context;
        url=fileUrl;
        progressDialog=new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // An update shows a hard-coded message and a normal download shows the downloading string
        // resource; either is passed through ArabicChars.shapeArabic.
        String message=isUpdate?"در حال دریافت نسخه جدید":context.getString(R.string.downloading);
        message= ArabicChars.shapeArabic(message,context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // A max of 100 holds only until SetMaxProgressTask rescales the bar to kilobytes.
        progressDialog.setMax(100);
        progressDialog.setButton(
                context.getString(R.string.cancel),
                new DownloadCancelListener(this));
        progressDialog.show();
        // Handler() binds to the constructing thread's Looper, so every task posted from run()
        // executes on that thread.
        this.handler = new Handler();

        new UrlPreloadThread(this,initialUrl).start();
    }

    /**
     * If startDownload has not run yet, downloadThread is null and the resulting exception is
     * caught and printed; the flag is still set.
     */
    public final void cancel() {
        cancelled=true;
        try {
            downloadThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback must be set before the thread starts, because run() reads it only after the
     * read loop ends.
     */
    public final void startDownload(DownloadCallback callback) {
        this.callback = callback;
        downloadThread = new Thread(this);
        downloadThread.start();
    }

    @Override
    public final void run() {
        InputStream stream = null;
        FileOutputStream output = null;
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.protocol.version",  HttpVersion.HTTP_1_0);

            HttpGet httpGet = new HttpGet(this.url);
            HttpResponse response = client.execute(httpGet);
            Log.i("Praeda", response.getStatusLine().toString());

            HttpEntity entity = response.getEntity();
            contentLength=entity.getContentLength();
            // -1 means the response carried no length, and 3 MiB (3,145,728 bytes) then only sizes
            // the bar, giving a max of 3072.
            if(contentLength==-1)
                    contentLength=3*1024*1024;

            stream = entity.getContent();
            // An error status (not found, server error) fails the download; its body is not saved.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                throw new IOException(response.getStatusLine().toString());
            File file = FileUtils.newTempFile();
            output = new FileOutputStream(file);

            // The loop reads in chunks of up to 100 KiB, and each chunk posts one progress update.
            byte[] dataBuffer = new byte[100*1024];
            int bytesRead;
            downloadedBytes =0;
            // This is posted before any update, so the max in kilobytes is already set when the
            // first UpdateProgressTask runs.
            handler.post(new SetMaxProgressTask(BookDownloader.this));
            while((bytesRead = stream.read(dataBuffer))!=-1){
                // A cancelled download drops the connection, so closing the stream reads no more,
                // deletes the partial temp file and returns; the callback is never called.
                if(cancelled) {
                        httpGet.abort();
                        output.close();
                        file.delete();
                        return;
                }

                downloadedBytes +=bytesRead;
                handler.post(new UpdateProgressTask(BookDownloader.this));

                output.write(dataBuffer, 0, bytesRead);
            }

            handler.post(new FinishProgressTask(BookDownloader.this));
            progressDialog.cancel();
            output.flush();
            output.close();
            stream.close();

            // The callback runs on this download thread, not the Handler's, and only after both
            // streams are closed, so the file is complete.
            if(callback!=null){
                callback.onDownloaded(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new DownloadErrorTask(BookDownloader.this));
        } finally {
            // On success the streams are already closed and closing again is harmless; on cancel
            // this is the only close of the input stream.
            try {
                if (output != null)
                    output.close();
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
