/*
 * Imports three bundled asset books on a background thread, once per preferences file. The
 * "install_default_book" key in the shared preferences marks the install as done. A spinner
 * created by a posted InstallProgressTask is stored on the LibraryInitializer, reached through the
 * confirm listener. When the loop ends, that spinner is cancelled, the key is committed and two
 * library-update broadcasts are sent.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;

import com.ralmetec.reader.engine.BookManager;

import java.io.File;
import java.io.InputStream;

final class DefaultBookInstaller extends Thread {
	final InstallConfirmListener confirmListener;
	private final SharedPreferences preferences;
	private final Handler handler;
	private final Context context;

	DefaultBookInstaller(InstallConfirmListener confirmListener,
			SharedPreferences preferences, Handler handler, Context context) {
		this.confirmListener = confirmListener;
		this.preferences = preferences;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// If the key is present, run() does nothing, so a second confirm after a finished
			// install imports nothing.
			if (!preferences.contains("install_default_book")) {
                String[] assetNames={"dastan_1.htb","dastan_2.htb","hashtketab.htb"};

				// The progress dialog is created by a posted task; the cancel at the end of the
				// loop is posted to the same Handler, so it runs after that task.
				handler.post(new InstallProgressTask(this, context));

                for(String assetName : assetNames ){
                    // An exception from open or openFd is outside the inner try. It jumps to the
                    // outer catch, so the key is never written and the check above passes again
                    // next time.
                    InputStream epubFileStream = context.getAssets().open(assetName);
                    AssetFileDescriptor descriptor = context.getAssets().openFd(assetName);
                    // The length comes from the asset's file descriptor and is passed to
                    // importFromStream along with the separate stream opened above.
                    int fileLength = (int) descriptor.getLength();
                    descriptor.close();
                    try {
                        BookManager bookManager = new BookManager(context);
                        bookManager.importFromStream(epubFileStream, fileLength);

                        // The temp file under external storage is deleted only when the import
                        // returned without throwing.
                        File file =new File(Environment.getExternalStorageDirectory().getPath()
                                +"/epub/tempfile");
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    epubFileStream.close();
                }
				handler.post(() -> confirmListener.installTask.scanner.progressDialog.cancel());
                // The key is committed even if some imports failed, so the install is not offered
                // again.
                preferences.edit().putBoolean("install_default_book", true).commit();
				Intent intent = new Intent("com.hamtab.ACTION_UPDATE_LIBRARY");
				context.sendBroadcast(intent);
                Intent tabOneIntent = new Intent("com.hamtab.ACTION_UPDATE_LIBRARY_TABONE");
                context.sendBroadcast(tabOneIntent);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
