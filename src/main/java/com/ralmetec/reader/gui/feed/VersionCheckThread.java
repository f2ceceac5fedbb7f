/*
 * A background thread that compares the installed versionCode with a number fetched over HTTP and
 * posts an UpdateDialog with both values through the checker's handler. Any failure, from the
 * package lookup to the request or number parsing, is printed and, unless the checker is silent,
 * reported with a ConnectionErrorToast.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class VersionCheckThread extends Thread {
	final UpdateChecker checker;
	
	VersionCheckThread(UpdateChecker checker) {
		super();
		this.checker = checker;
	}

	@Override
	public final void run() {
		try {
			Context context = checker.activity;
			int local = 
				context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			
			HttpClient httpClient = new DefaultHttpClient();

			HttpGet httpGet = new HttpGet("http://www.bookstore.example/broadcast/version.php");
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			// A null entity leaves result empty, so parseInt throws and the error path runs.
			String result = "";
			if (httpEntity != null) {
				long len = httpEntity.getContentLength();
				if (len != -1) {
					result = EntityUtils.toString(httpEntity);
				} else {
					result = EntityUtils.toString(httpEntity);
				}
			}
			// The client is shut down before parsing, so its connections are released even if the
			// body is not a number.
			httpClient.getConnectionManager().shutdown();
			// The body must be a bare integer; whitespace or a trailing newline makes parseInt
			// throw.
			int remote = Integer.parseInt(result);
			checker.handler.post(new UpdateDialog(this, local, remote));
		} catch (Exception e) {
			e.printStackTrace();
			if (!checker.silent) {
				checker.handler.post(new ConnectionErrorToast(this));
			}
		}

	}
}
