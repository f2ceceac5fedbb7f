/*
 * Performs one HTTP GET on its own thread and posts the outcome to the manager's handler, so the
 * callback runs on that handler's thread rather than this one. A body is parsed as JSON and handed
 * to onSuccess through ResponseRunnable. A reply with no entity gives onFailure(1), an I/O error
 * goes to NetworkErrorRunnable, unparsable text to ServerErrorRunnable and anything else to
 * UnexpectedErrorRunnable.
 */
package com.ralmetec.user;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestThread extends Thread {
	final UserManager manager;
	private final RequestCallback callback;
	private final String url;

	RequestThread(UserManager manager, RequestCallback callback,
			String url) {
		this.manager = manager;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void run() {
		// Without a callback there is no one to tell, so no request is sent.
		if (callback == null)
			return;
		DefaultHttpClient httpClient= new DefaultHttpClient();
		try {
			HttpGet httpGet= new HttpGet(url);
			HttpResponse httpResponse= httpClient.execute(httpGet);
			HttpEntity httpEntity= httpResponse.getEntity();

			if (httpEntity != null) {
				String body = EntityUtils.toString(httpEntity);
				// an entity with no content gives no body: an answer that can't be read
				if (body == null)
					throw new JSONException("no content");
				JSONObject requestResponse = new JSONObject(body);
				manager.handler.post(new ResponseRunnable(this, callback,
						requestResponse));
			} else {
				manager.handler.post(() -> callback.onFailure(1));
			}

		} catch (IOException e) {
			// Connection and read failures land here; this catch and the JSONException one must
			// stay ahead of the Exception catch, as Java requires for subclasses.
			manager.handler.post(new NetworkErrorRunnable(this, callback));
			e.printStackTrace();
		} catch (JSONException e) {
			manager.handler.post(new ServerErrorRunnable(this, callback));
			e.printStackTrace();
		} catch (Exception e) {
			manager.handler.post(new UnexpectedErrorRunnable(this, callback));
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing the client's connections whether the request succeeded
			// or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
