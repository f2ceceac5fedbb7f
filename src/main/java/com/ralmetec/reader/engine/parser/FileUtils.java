/*
 * File helpers that return byte arrays: a whole-file reader, a reader for a fixed number of bytes
 * from a stream, and a reader for a byte range. newTempFile empties "ralmetec/temp" under external
 * storage and returns a new file in it; getTempDir creates that directory when it does not exist
 * yet.
 */
package com.ralmetec.reader.engine.parser;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public final class FileUtils {
   // Clears the temp directory and returns a new randomly named file in it
   public static File newTempFile() throws IOException {
      String tempDir = getTempDir();
      if(tempDir == null) {
         throw new IOException("temp directory cannot be created");
      }
      String[] children = (new File(tempDir)).list();

      // File.delete fails on non-empty subdirectories, and each failure is ignored here.
      for(String ch : children) {
         (new File(tempDir + File.separator + ch)).delete();
      }

      // Random.nextInt can be negative, so a name such as "-42" is possible.
      String randomName = String.valueOf(new Random().nextInt());
      return new File(getTempDir(), randomName);
   }

   /**
    * Reads at most len bytes into an array of exactly len bytes. If the stream ends early, the
    * rest of the array stays zero.
    */
   public static byte[] readFully(InputStream is, long len) throws IOException {
      byte[] buff = new byte[(int)len];
      int total = 0;
      int maxlen = (int)len;

      int read;
      while((read = is.read(buff, total, maxlen - total)) != -1 && maxlen - total != 0) {
         total += read;
      }

      return buff;
   }

   /**
    * Sizes the buffer from file.length() and reads into it until the file ends or the buffer is
    * full.
    */
   public static byte[] readFile(String entryName) throws IOException {
      File file = new File(entryName);
      FileInputStream is = new FileInputStream(file);
      byte[] buff = new byte[(int)file.length()];
      int total = 0;
      int maxlen = (int)file.length();

      int read;
      while((read = is.read(buff, total, maxlen - total)) != -1 && maxlen - total != 0) {
         total += read;
      }

      is.close();
      return buff;
   }

   /**
    * The buffer is sized from the arguments as given, before the clamping below. Example: for a
    * 500-byte file with from 450 and to 556, the method returns 106 bytes. to is clamped to 500,
    * so only 50 bytes are read and the last 56 stay zero.
    */
   public static byte[] readRange(String entryName, int from, int to) throws IOException {
      File file = new File(entryName);
      RandomAccessFile is = new RandomAccessFile(file, "r");
      byte[] buff = new byte[to - from];
      if(from < 0) {
         from = 0;
      }

      if(to > file.length()) {
         to = (int)file.length();
      }

      is.seek(from);
      int maxlen = to - from;
      int total = 0;

      int read;
      for(; maxlen != total; total += read) {
         read = is.read(buff, total, maxlen - total);
         if(read == -1) {
            break;
         }
      }

      is.close();
      return buff;
   }

   /**
    * Returns null only when the directory is missing and mkdirs fails.
    */
   private static String getTempDir() {
      String root = Environment.getExternalStorageDirectory().getPath();
      String temp = root + File.separator + "ralmetec" + File.separator + "temp";
      File tempDir = new File(temp);
      if(!tempDir.exists()) {
         boolean result = tempDir.mkdirs();
         return result?tempDir.getPath():null;
      } else {
         return tempDir.getPath();
      }
   }
}
