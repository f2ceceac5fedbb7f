/*
 * Downloads XML feeds over HTTP and turns every entry element into a Book or a Review. The static
 * parseBooks and parseReviews fetch synchronously through fetchDocument. An instance runs the same
 * download on its own worker thread, notifies Observers of a progress percentage after each chunk,
 * and hands the resulting list to a ResultCallback. Both paths first rewrite the query string with
 * encodeQuery. An instance's url, input stream and cancelled flag are shared between the worker
 * and whoever calls cancel.
 */
package com.ralmetec.reader.gui.feed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class FeedDownloader extends Observable implements Runnable {
	/**
	 * Receives the list, or null on failure; when it is null, results are dropped.
	 */
	private ResultCallback listener;
	private Thread worker;
	private String url;
	/**
	 * run checks it once per chunk read; once it is set, the worker returns without calling the
	 * listener.
	 */
	private boolean cancelled = false;
	/**
	 * Kept as a field so that cancel can close it from another thread.
	 */
	private BufferedInputStream input;

	public FeedDownloader(String url) {
		this.url = url;
	}

	/**
	 * Unlike parseBooks, this lets network and parse exceptions reach the caller. An answer with
	 * no entry elements gives an empty list.
	 */
	public static ArrayList parseReviews(String urlString) throws IOException,
			ParserConfigurationException, SAXException {
		ArrayList list = null;
		urlString = encodeQuery(urlString);
		Document doc = fetchDocument(urlString);

		NodeList items = doc.getElementsByTagName("entry");
		list = new ArrayList();
		for (int i = 0; i < items.getLength(); i++) {
			Node node = items.item(i);
			Review review = new Review(node);

			list.add(review);
		}
		return list;
	}

	/**
	 * Returns null instead of throwing when anything fails, so callers must tell null (failure)
	 * apart from an empty list (no entries).
	 */
	public static ArrayList parseBooks(String url) {
		ArrayList list = null;

		try {
			url = encodeQuery(url);
			Document doc = fetchDocument(url);

			NodeList items = doc.getElementsByTagName("entry");
			list = new ArrayList();
			for (int i = 0; i < items.getLength(); i++) {
				Node node = items.item(i);
				Book book = new Book(node);

				list.add(book);
			}

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Reads the whole response into memory in 8 KB chunks before parsing, so the parser gets the
	 * complete body. normalize merges adjacent text nodes.
	 */
	private static Document fetchDocument(String urlString)
			throws IOException, ParserConfigurationException, SAXException {
		URL url = new URL(urlString);
		url.openConnection();
		BufferedInputStream input = new BufferedInputStream(url.openStream());
		byte data[] = new byte[8 * 1024];

		int count;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while ((count = input.read(data)) != -1) {
			output.write(data, 0, count);
		}

		output.flush();
		output.close();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document doc = builder.parse(inputStream);
		doc.getDocumentElement().normalize();

		input.close();
		output.close();
		return doc;
	}

	/**
	 * URL-encodes each parameter value as UTF-8, leaving names and everything up to the '?'
	 * untouched. Example: "list?q=two words&p=1" splits into "q=two words" and "p=1" and becomes
	 * "list?q=two+words&p=1". No '?', or a '?' at index 0, returns the string unchanged.
	 */
	private static String encodeQuery(String urlString) {
		int questionIndex = urlString.indexOf("?");
		if (questionIndex > 0) {
			String queryString = urlString.substring(questionIndex + 1);
			String beforeQuery = urlString.replace(queryString, "");

			String queryValues[] = queryString.split("&");
			String encodedQ = "";
			for (String str : queryValues) {
				// The value is all after the first '=', and empty when there is none.
				String paramValue[] = str.split("=", 2);
				String value = paramValue.length > 1 ? paramValue[1] : "";
				try {
					encodedQ = encodedQ + "&" + paramValue[0] + "="
							+ URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform default encoding. Every Java platform must
					// support UTF-8, so this branch is not expected to run.
					encodedQ = encodedQ + "&" + paramValue[0] + "="
							+ URLEncoder.encode(value);
				}
			}
			// Drops the leading '&' added before the first parameter.
			encodedQ = encodedQ.substring(1);
			urlString = beforeQuery + encodedQ;
		}
		return urlString;
	}

	/**
	 * Does nothing unless start has run. Clearing worker before the interrupt turns a second call
	 * into a no-op. Closing input can make the worker's pending read throw, and then the listener
	 * receives null from run's catch.
	 */
	public final void cancel() {
		if (worker != null) {
			cancelled = true;
			Thread thread = worker;
			worker = null;
			thread.interrupt();
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * listener and worker are overwritten on each call, while url, input and cancelled are shared
	 * by every run of this instance.
	 */
	public final void start(ResultCallback resultListener) {
		listener = resultListener;
		worker = new Thread(this);
		worker.start();
	}

	@Override
	public final void run() {
		try {
			url = encodeQuery(url);
			URL feedUrl = new URL(url);
			// getContentLength returns -1 when the server sends no length.
			int length = feedUrl.openConnection().getContentLength();
			input = new BufferedInputStream(feedUrl.openStream());
			byte data[] = new byte[4096];

			long total = 0;

			int count;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while ((count = input.read(data)) != -1) {
				if (cancelled) {
					return;
				}
				total += count;
				// No length (a chunked answer) or a zero one reports 0 percent.
				int percent = length > 0 ? (int) (total * 100 / length) : 0;
				output.write(data, 0, count);
				// notifyObservers does nothing unless setChanged was called since the last
				// notification.
				setChanged();
				// Example: length 10000 and 4096 bytes read so far give 409600 / 10000 = 40.
				// Observers are notified on the worker thread.
				notifyObservers(new Integer(percent));
			}
			output.flush();
			output.close();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					output.toByteArray());

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			doc.getDocumentElement().normalize();
			
			input.close();
			output.close();

			NodeList items = doc.getElementsByTagName("entry");
			ArrayList list = new ArrayList();
			for (int i = 0; i < items.getLength(); i++) {
				Node node = items.item(i);
				Book book = new Book(node);
				list.add(book);
			}

			// The callback runs on the worker thread, not the UI thread.
			if (listener != null) {
				listener.onResult(list);
			}

		} catch (Exception e) {
			// Any failure, such as a bad URL, a read error or a parse error, reports null.
			if (listener != null) {
				listener.onResult(null);
			}
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

}
