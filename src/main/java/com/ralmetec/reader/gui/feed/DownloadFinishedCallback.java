/*
 * Imports a downloaded book and drives its install spinner, running on the download thread that
 * calls onDownloaded. UI work is only posted: first the spinner, then an error dialog if the
 * import fails, then always its dismissal. They share one Handler, so they run in that order, and
 * DismissProgressTask finds progressDialog already set. onFinishedAction then runs directly on the
 * calling thread, whether or not the import succeeded.
 */
package com.ralmetec.reader.gui.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.ralmetec.reader.engine.BookManager;

import java.io.File;

final class DownloadFinishedCallback
		implements DownloadCallback {
	private final Handler handler;
	private final Context context;
	private final Runnable onFinishedAction;
	/** The install spinner of this download, set and dismissed on the Handler's thread. */
	ProgressDialog progressDialog;

	DownloadFinishedCallback(Handler handler,
			Context context, Runnable onFinishedAction) {
		this.handler = handler;
		this.context = context;
		this.onFinishedAction = onFinishedAction;
	}

	@Override
	public final void onDownloaded(File f) {
		handler.post(new ShowInstallProgressTask(this, context));
        try {
            String epubPath=Environment.getExternalStorageDirectory().getPath()+"/epub";
            File file=new File(epubPath);
            // If /epub is missing or is a plain file, it is deleted (a no-op when missing) and
            // recreated as a directory.
            if(file.exists()==false || (file.exists()==true && file.isDirectory()==false)){
                file.delete();
                String epubDir=Environment.getExternalStorageDirectory().getPath()+"/epub";
                new File(epubDir).mkdir();
            }
            BookManager bookManager = new BookManager(context);
            bookManager.importFromPath(f.getAbsolutePath());
		} catch (Exception e) {
			handler.post(new InstallErrorDialog(this, context));
			e.printStackTrace();
		}finally{
			handler.post(new DismissProgressTask(this));			
		}

		// This runs before the posted tasks may have executed, and also after a failed import.
		if (onFinishedAction != null)
			onFinishedAction.run();
	}
}
