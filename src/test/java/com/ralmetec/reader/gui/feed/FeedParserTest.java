/*
 * Feeds FeedDownloader.parseBooks a three-entry feed from a local file and checks how each entry
 * becomes a Book, including entries whose fields are missing or empty.
 */
package com.ralmetec.reader.gui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeedParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void entriesWithMissingOrEmptyFieldsParse() throws Exception {
		File feed = tmp.newFile("feed.xml");
		Files.write(feed.toPath(), ("<feed>"
				+ "<entry><type>TopicList</type><title>شعر</title><link type=\"application/atom+xml\" href=\"http://books.example/?r=t\"/></entry>"
				+ "<entry><type>BookList</type><no>7</no><title>ب</title><Rate></Rate><RateCount></RateCount><Price></Price>"
				+ "<author></author><link type=\"image/jpeg\" href=\"http://books.example/c.png\"/></entry>"
				+ "<entry><type>BookList</type><no>8</no><Rate>3.5</Rate><RateCount>4</RateCount><Price>3000</Price></entry>"
				+ "</feed>").getBytes(StandardCharsets.UTF_8));
		// parseBooks takes a URL string, so a file URI lets it read the temporary file; every
		// entry, the topic list too, becomes one Book.
		ArrayList<Book> books = FeedDownloader.parseBooks(feed.toURI().toString());
		assertEquals(3, books.size());

		Book topic = books.get(0);
		// A topic entry keeps its atom link as rssLink and has no number or file link; its rate
		// stays 0, unlike the -1 of an empty Rate.
		assertEquals("http://books.example/?r=t", topic.rssLink);
		assertNull(topic.number);
		assertNull(topic.fileLink);
		assertEquals(0, topic.rate, 0);

		// empty values: no rate is -1, count and price fall back to 0 (a free book)
		Book empty = books.get(1);
		assertEquals(-1, empty.rate, 0);
		assertEquals(0, empty.rateCount);
		assertEquals(0, empty.price);
		assertEquals("", empty.author);
		assertNull(empty.fileSize);
		assertNull(empty.fileLink);
		assertNull(empty.counterLink);
		// The picture link comes from the link typed image/jpeg even though its href ends in .png.
		assertEquals("http://books.example/c.png", empty.picLink);

		// no file link and a price: a book to buy, without title or description
		Book paid = books.get(2);
		// Rate is read as a float, count and price as integers.
		assertEquals(3.5f, paid.rate, 0);
		assertEquals(4, paid.rateCount);
		assertEquals(3000, paid.price);
		assertNull(paid.title);
		assertNull(paid.description);
	}
}
