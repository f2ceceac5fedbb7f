/*
 * Decodes the binary offset index into a HashMap from key string to an int[]{start, end} pair;
 * BookSearcher uses it as offsetMap.
 */
package com.ralmetec.reader.engine.parser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class OffsetIndexReader {
   // Reads entries of key bytes followed by a start and end offset
   public static Map readIndex(InputStream in) throws IOException {
      DataInputStream dat = new DataInputStream(in);
      Map map = new HashMap();
      // DataInputStream reads big-endian ints. The layout is an entry count, then for each entry a
      // key length, the key bytes and two offsets.
      int len = dat.readInt();

      for(int i = 0; i < len; ++i) {
         int keylen = dat.readInt();
         byte[] kbuf = new byte[keylen];
         dat.readFully(kbuf);
         int startPos = dat.readInt();
         int end = dat.readInt();
         int[] entry = new int[]{startPos, end};
         // Keys are decoded with the platform default charset. A duplicate key keeps the last
         // entry read.
         map.put(new String(kbuf), entry);
      }

      dat.close();
      return map;
   }
}
