package com.ralmetec.reader.engine.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	private File encrypted(byte[] plain, String key) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), BookPacker.encrypt(plain, key));
		return f;
	}

	@Test
	public void decryptsRangesAtAnyOffset() throws Exception {
		byte[] plain = new byte[100];
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) (i * 7);
		AesCipher aes = new AesCipher("key".getBytes());
		String path = encrypted(plain, "key").getPath();

		assertArrayEquals(plain, aes.decrypt(path));
		// starts mid-block, crosses a block boundary
		assertArrayEquals(Arrays.copyOfRange(plain, 21, 53), aes.decryptRange(path, 21, 53));
		// runs past the end: clipped
		assertArrayEquals(Arrays.copyOfRange(plain, 90, 100), aes.decrypt(path, 90, 500));

		File out = tmp.newFile();
		aes.decryptFile(path, out.getPath());
		assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
		byte[] whole = Files.readAllBytes(new File(path).toPath());
		aes.decryptStream(new ByteArrayInputStream(whole), whole.length, out.getPath());
		assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
	}

	@Test(expected = SAXException.class)
	public void packageThatIsNotXmlIsRejected() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), new byte[] { 1, 2, 3, (byte) 0xff });
		BookParser.parseFile(f.getPath());
	}

	@Test
	public void packageWithoutBooksGivesNoBookInfo() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), "<package></package>".getBytes(StandardCharsets.UTF_8));
		assertTrue(BookParser.parseFile(f.getPath()).isEmpty());
	}

	@Test
	public void packedBookParsesAndExtracts() throws Exception {
		byte[] pkg = BookPacker.pack("عنوان", "نویسنده", "1390", 7,
				Arrays.asList(new BookPacker.Chapter(1, "فصل", "متن کتاب")), new byte[] { 9 });
		File decrypted = tmp.newFile();
		new AesCipher("BOOK_CIPHER_KEY_PLACEHOLDER".getBytes())
				.decryptStream(new ByteArrayInputStream(pkg), pkg.length, decrypted.getPath());
		BookInfo info = BookParser.parseFile(decrypted.getPath()).get(0);
		assertEquals("عنوان", info.title);
		assertEquals(7, info.bookNumber);

		File dir = tmp.newFolder();
		BookParser.extractBook(decrypted.getPath(), dir.getPath(), null, null);
		String text = new String(new AesCipher("1234567890121234567890121234".getBytes())
				.decrypt(new File(dir, "out.xml").getPath()), StandardCharsets.UTF_8);
		assertEquals("#فصل\r\nمتن کتاب\r\n", text);
		assertArrayEquals(new byte[] { 9 }, Files.readAllBytes(new File(dir, "pic").toPath()));
	}
}
