/*
 * Imports encrypted book packages into the library and removes installed ones. Both import methods
 * follow the same steps. They decrypt the input into a randomly named cache file and parse its
 * metadata with BookParser. They reject a bookNumber already in BookDatabase, extract the book
 * into a new randomly named folder under the books directory, and store a BookEntry pointing at
 * that folder. deleteBook removes the folder's files and the database row.
 */
package com.ralmetec.reader.engine;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ralmetec.reader.engine.parser.BookInfo;
import com.ralmetec.reader.engine.parser.xml.BookParser;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Class for importing books and for deleting books and their associated directory
 * 
 */
public final class BookManager {

	/**
	 * Used for the cache directory, BookDatabase access and the toast, and passed on to
	 * extractBook.
	 */
	private Context context;

	public BookManager(Context context) {
		this.context = context;
	}

	/**
	 * skip is passed straight to decryptStream. The method returns null both when parsing yields
	 * no BookInfo and when the bookNumber is already stored, so callers cannot tell these cases
	 * apart. Crypto, XML and I/O failures propagate as exceptions, and in every case the finally
	 * block deletes the cache file.
	 */
	public final BookEntry importFromStream(InputStream in, int skip) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {

		BookEntry result = null;
		AesCipher decrypter = new AesCipher(("BOOK_CIPHER_KEY_PLACEHOLDER").getBytes());
		File tmpFile = new File(context.getCacheDir(), "" + new Random().nextInt());
		try {
			decrypter.decryptStream(in, skip, tmpFile.getAbsolutePath());
			ArrayList<BookInfo> infos = BookParser.parseFile(tmpFile.getAbsolutePath());
			if (infos == null || infos.size() <= 0)
				return null; // error reading file

			// Only the first parsed BookInfo is used.
			BookInfo info = infos.get(0);

			BookEntry[] books = BookDatabase.getInstance(context).queryAllBooks();

			// check if the book is already added, check it's subbooknumber
			if (books != null) {
				// The duplicate check runs before any folder is created, so a rejected import
				// leaves nothing in the books directory.
				for (BookEntry book : books) {
					if (book.bookNumber == info.bookNumber) {
						// the book is alredy added
						return null;
					}
				}
			}

			// The folder name is a random number unrelated to bookNumber. The stored dirPath is
			// therefore the only link between the database row and the files.
			String pkgdir = DisplayMetricsProvider.getBooksDirectory() + File.separator + Math.abs(new Random().nextInt());
			new File(pkgdir).mkdirs();
		
			// The decrypter that produced the cache file is handed to extractBook as well.
			BookParser.extractBook(tmpFile.getAbsolutePath(), pkgdir, decrypter, context);

			result = new BookEntry(info.title, info.author, info.year, pkgdir, pkgdir
					+ File.separator + "pic", info.bookNumber);
			BookDatabase.getInstance(context).insertBook(result);

			return result;
		} finally {
			// the decrypted copy in the cache is not kept, whatever the import ends in
			tmpFile.delete();
		}
	}

	/**
	 * Follows the same steps and returns the same results as importFromStream, but decryptFile
	 * reads the whole file at path with no skip argument.
	 */
	public final BookEntry importFromPath(final String path) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {

		BookEntry result = null;
		AesCipher decrypter = new AesCipher(("BOOK_CIPHER_KEY_PLACEHOLDER").getBytes());
		File tmpFile = new File(context.getCacheDir(), "" + new Random().nextInt());
		try {
			decrypter.decryptFile(path, tmpFile.getAbsolutePath());
			ArrayList<BookInfo> infos = BookParser.parseFile(tmpFile.getAbsolutePath());
			if (infos == null || infos.size() <= 0)
				return null; // error reading file

			BookInfo info = infos.get(0);

			BookEntry[] books = BookDatabase.getInstance(context).queryAllBooks();

			// check if the book is already added, check it's subbooknumber
			if (books != null) {
				for (BookEntry book : books) {
					if (book.bookNumber == info.bookNumber) {
						// the book is alredy added
						return null;
					}
				}
			}

			String pkgdir = DisplayMetricsProvider.getBooksDirectory() + File.separator + Math.abs(new Random().nextInt());
			new File(pkgdir).mkdirs();
		
			BookParser.extractBook(tmpFile.getAbsolutePath(), pkgdir, decrypter, context);

			result = new BookEntry(info.title, info.author, info.year, pkgdir, pkgdir
					+ File.separator + "pic", info.bookNumber);
			BookDatabase.getInstance(context).insertBook(result);

			return result;
		} finally {
			// the decrypted copy in the cache is not kept, whatever the import ends in
			tmpFile.delete();
		}
	}

	/**
	 * Delete Files from local storage
	 * 
	 * @param bookId
	 */
	
	public final boolean deleteBook(long bookId) {
		// Returns false when the id is unknown, or when external storage is unmounted, removed or
		// shared; that case also shows a toast. Otherwise it returns true.
		boolean deleted = false;
		BookEntry book = BookDatabase.getInstance(context).findBookById(bookId);
		if (book != null) {
			// delete from file system
			String state = Environment.getExternalStorageState();
			if  (state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_REMOVED) ||
					state.equals(Environment.MEDIA_SHARED))
			{
			  Toast.makeText(context, "Please Insert SDCARD", Toast.LENGTH_LONG).show();
			  return false;
			}
			File file = new File(book.dirPath);
			try {
				// Only direct children are deleted, and File.delete fails on a non-empty subfolder
				// and then on the folder itself. If listFiles returns null, the loop throws and
				// the catch only logs it. In all these cases the database row is still removed and
				// true is returned.
				for (File f : file.listFiles()) {
					f.delete();
				}
				file.delete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// delete from database
			BookDatabase.getInstance(context).deleteBook(bookId);
			deleted = true;
		}
		return deleted;
	}
}
