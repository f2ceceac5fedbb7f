/*
 * Checks AesCipher's whole-file, ranged, file-to-file and stream decryption against bytes that
 * BookPacker encrypted with the same key, and how BookParser treats input that is not a book
 * package.
 */
package com.ralmetec.reader.engine.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralmetec.reader.BookPacker;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.parser.xml.BookParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class CipherAndParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decryptsRangesAtAnyOffset() throws Exception {
		byte[] plain = new byte[100];
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) (i * 7);
		AesCipher aes = new AesCipher("key".getBytes());
		File f = tmp.newFile();
		Files.write(f.toPath(), BookPacker.encrypt(plain, "key"));
		String path = f.getPath();

		// decryptRange's end is exclusive, so 21 to 53 gives 32 bytes, and decrypt with an end of
		// 500 on 100 bytes gives only the last 10.
		assertArrayEquals(plain, aes.decrypt(path));
		// starts mid-block, crosses a block boundary
		assertArrayEquals(Arrays.copyOfRange(plain, 21, 53), aes.decryptRange(path, 21, 53));
		// runs past the end: clipped
		assertArrayEquals(Arrays.copyOfRange(plain, 90, 100), aes.decrypt(path, 90, 500));

		File out = tmp.newFile();
		aes.decryptFile(path, out.getPath());
		assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
		byte[] whole = Files.readAllBytes(f.toPath());
		// The stream form needs the byte count and writes the same output file again; the check
		// holds only if that file ends up exactly the 100 plain bytes.
		aes.decryptStream(new ByteArrayInputStream(whole), whole.length, out.getPath());
		assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void brokenPackages() throws Exception {
		// not XML (a package decrypted with the wrong key): rejected
		File f = tmp.newFile();
		Files.write(f.toPath(), new byte[] { 1, 2, 3, (byte) 0xff });
		try {
			BookParser.parseFile(f.getPath());
			// Reached only if parseFile returns normally; the expected exception skips it.
			fail();
		} catch (SAXException expected) {
		}
		// XML without a book: no book info, so BookManager imports nothing
		Files.write(f.toPath(), "<package></package>".getBytes(StandardCharsets.UTF_8));
		// A well-formed document without a book element parses to an empty result rather than
		// throwing.
		assertTrue(BookParser.parseFile(f.getPath()).isEmpty());
	}
}
