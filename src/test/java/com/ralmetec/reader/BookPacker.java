/*
 * Lays a book out as plain text with '#' heading marks, then derives from it a table of contents
 * of UTF-8 byte ranges and a sorted word index of byte offsets. files produces the per-book files
 * and pack wraps them in one encrypted XML package. write stores that package, and encrypt serves
 * both levels. AccountTest uses it to import a local book.
 */
package com.ralmetec.reader;

import com.ralmetec.reader.engine.parser.TextNormalizer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a .htb book package (the format BookParser reads) from plain inputs: the book folder files
 * out.xml, toc.xml, map-pos, map, bookinfo.xml (each encrypted with the key its reader uses) and pic,
 * base64 in one XML document, encrypted with BookManager's key. Encryption is AesCipher's: 16-byte
 * random IV, then AES/CTR under the first 16 bytes of SHA-256 of the key.
 */
public final class BookPacker {
	static final String TEXT_KEY = "1234567890121234567890121234"; // TextPager, TocNode, BookSearcher
	static final String INFO_KEY = "KEY_PLACEHOLDER_28_CHARACTER"; // LibraryInitializer, BookParser
	static final String PACKAGE_KEY = "BOOK_CIPHER_KEY_PLACEHOLDER"; // BookManager

	/**
	 * level sets both the number of '#' marks before the title and the h level in the table of
	 * contents. 0 gives no marks, and a negative level throws.
	 */
	public static final class Chapter {
		final int level;
		final String title;
		final String text;

		public Chapter(int level, String title, String text) {
			this.level = level;
			this.title = title;
			this.text = text;
		}
	}

	/** The files of one book folder, as stored there (all but pic encrypted). */
	public static Map<String, byte[]> files(String title, String author, String year, int bookNumber,
			List<Chapter> chapters, byte[] cover) throws IOException, GeneralSecurityException {
		StringBuilder text = new StringBuilder();
		StringBuilder toc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<index>\n");
		List<Integer> starts = new ArrayList<Integer>();
		for (Chapter c : chapters) {
			// Starts are UTF-8 byte offsets, not char offsets. For the test chapter (1, یک, متن)
			// the text is # + title + CRLF + body + CRLF, that is 1+4+2+6+2 = 15 bytes, giving
			// start 0 and end 15.
			starts.add(utf8Length(text));
			char[] marks = new char[c.level];
			Arrays.fill(marks, '#');
			// Line ends are first reduced to LF and then widened to CRLF, so a body that already
			// uses CRLF is not doubled.
			String body = c.text.replace("\r\n", "\n").replace("\n", "\r\n");
			text.append(marks).append(c.title).append("\r\n").append(body);
			// An empty body adds nothing after the title line.
			if (!body.isEmpty() && !body.endsWith("\r\n"))
				text.append("\r\n");
		}
		byte[] out = text.toString().getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < chapters.size(); i++) {
			// Each chapter ends where the next one starts. The last ends at the length of the
			// whole text.
			int end = i + 1 < starts.size() ? starts.get(i + 1) : out.length;
			toc.append("<toc><type>h").append(chapters.get(i).level).append("</type><title>")
					.append(escape(chapters.get(i).title)).append("</title><start>").append(starts.get(i))
					.append("</start><end>").append(end).append("</end></toc>\n");
		}
		toc.append("</index>\n");

		// search index: each normalised word -> the byte offsets in out.xml of its occurrences
		Map<String, List<Integer>> words = new TreeMap<String, List<Integer>>();
		// Tokens are runs of non-space characters other than '#', so a heading's marks never
		// become part of its first word.
		Matcher m = Pattern.compile("[^\\s#]+").matcher(text);
		while (m.find()) {
			String key = TextNormalizer.toPersian(TextNormalizer.stripNonLetters(m.group()));
			if (key.isEmpty())
				continue;
			if (!words.containsKey(key))
				words.put(key, new ArrayList<Integer>());
			// Offsets are UTF-8 byte positions of the token start. In the test chapter the body
			// word begins after 7 bytes (#, two two-byte letters, CRLF), so it is recorded at 7.
			words.get(key).add(utf8Length(text.subSequence(0, m.start())));
		}
		ByteArrayOutputStream map = new ByteArrayOutputStream();
		ByteArrayOutputStream mapPos = new ByteArrayOutputStream();
		DataOutputStream mapData = new DataOutputStream(map);
		DataOutputStream posData = new DataOutputStream(mapPos);
		// map-pos holds the word count, then for each word its key length, key bytes, and the
		// start and end byte positions of its offsets in map. map holds the 4-byte big-endian
		// offsets. A word with three occurrences written at map position 8 gets start 8 and end
		// 20.
		posData.writeInt(words.size());
		for (Map.Entry<String, List<Integer>> e : words.entrySet()) {
			byte[] key = e.getKey().getBytes(StandardCharsets.UTF_8);
			posData.writeInt(key.length);
			posData.write(key);
			posData.writeInt(map.size());
			for (int offset : e.getValue())
				mapData.writeInt(offset);
			posData.writeInt(map.size());
		}

		String info = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookinfo><title>" + escape(title)
				+ "</title><author>" + escape(author) + "</author><year>" + escape(year)
				+ "</year><booknumber>" + bookNumber + "</booknumber></bookinfo>\n";

		// LinkedHashMap keeps this insertion order, which is the order in which pack writes the
		// files. bookinfo.xml uses INFO_KEY, the text files use TEXT_KEY, and pic stays
		// unencrypted.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("bookinfo.xml", encrypt(info.getBytes(StandardCharsets.UTF_8), INFO_KEY));
		files.put("out.xml", encrypt(out, TEXT_KEY));
		files.put("toc.xml", encrypt(toc.toString().getBytes(StandardCharsets.UTF_8), TEXT_KEY));
		files.put("map-pos", encrypt(mapPos.toByteArray(), TEXT_KEY));
		files.put("map", encrypt(map.toByteArray(), TEXT_KEY));
		files.put("pic", cover);
		return files;
	}

	/** The encrypted .htb package of one book. */
	public static byte[] pack(String title, String author, String year, int bookNumber,
			List<Chapter> chapters, byte[] cover) throws IOException, GeneralSecurityException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package><book>\n");
		// Each file's bytes, encrypted where files encrypted them, become the base64 text of a
		// file element named after the file.
		for (Map.Entry<String, byte[]> f : files(title, author, year, bookNumber, chapters, cover).entrySet())
			xml.append("<file name=\"").append(f.getKey()).append("\">")
					.append(Base64.getEncoder().encodeToString(f.getValue())).append("</file>\n");
		xml.append("</book></package>\n");
		// The whole package is encrypted again, so the inner files are encrypted twice.
		return encrypt(xml.toString().getBytes(StandardCharsets.UTF_8), PACKAGE_KEY);
	}

	public static void write(File file, String title, String author, String year, int bookNumber,
			List<Chapter> chapters, byte[] cover) throws IOException, GeneralSecurityException {
		Files.write(file.toPath(), pack(title, author, year, bookNumber, chapters, cover));
	}

	/** IV followed by the AES/CTR ciphertext, as AesCipher reads it. */
	public static byte[] encrypt(byte[] plain, String key) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		// A fresh random IV on each call makes two encryptions of the same bytes differ.
		new SecureRandom().nextBytes(iv);
		// The AES key is the first 16 bytes of the SHA-256 digest of the key string, so any key
		// length gives AES-128.
		byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes()), 16);
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
		// CTR without padding keeps the ciphertext as long as the input, so the result is 16 IV
		// bytes plus the input: 100 plain bytes give 116.
		byte[] result = Arrays.copyOf(iv, 16 + plain.length);
		System.arraycopy(cipher.doFinal(plain), 0, result, 16, plain.length);
		return result;
	}

	private static int utf8Length(CharSequence s) {
		// Counts bytes, not chars: two two-byte letters measure 4.
		return s.toString().getBytes(StandardCharsets.UTF_8).length;
	}

	private static String escape(String s) {
		// & is replaced first so that the & of the entities added afterwards is not escaped again:
		// a<b&c becomes a&lt;b&amp;c. Used only for element text, so quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
