package com.ralmetec.reader.engine.parser.crypto;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CTR mode. An encrypted file is a 16-byte random IV followed by the CTR ciphertext of the
 * plain bytes, so plain offset p sits at file offset 16 + p and any range decrypts on its own.
 * The AES key is the first 16 bytes of the SHA-256 of the given key bytes.
 */
public final class AesCipher {
   private final byte[] key;

   public AesCipher(byte[] key) {
      this.key = key;
   }

   public final byte[] decrypt(String path) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return this.decryptRange(path, 0, Integer.MAX_VALUE);
   }

   public final byte[] decrypt(String path, int from, int to) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return this.decryptRange(path, from, to);
   }

   // Bytes [from, to) of the plain file; a to past the end is clipped
   public final byte[] decryptRange(String path, int from, int to) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      RandomAccessFile file = new RandomAccessFile(path, "r");
      try {
         byte[] iv = new byte[16];
         file.readFully(iv);
         long plainLength = file.length() - 16;
         if(to > plainLength) {
            to = (int)plainLength;
         }

         byte[] buff = new byte[Math.max(0, to - from)];
         file.seek(16L + from);
         file.readFully(buff);
         return this.cipherAt(iv, from).doFinal(buff);
      } finally {
         file.close();
      }
   }

   // length is the whole stream (IV header included)
   public final void decryptStream(InputStream in, int length, String outPath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
      byte[] iv = new byte[16];
      new DataInputStream(in).readFully(iv);
      OutputStream out = new CipherOutputStream(new FileOutputStream(outPath), this.cipherAt(iv, 0));
      try {
         byte[] buff = new byte[8192];
         int left = length - 16;
         int n;
         while(left > 0 && (n = in.read(buff, 0, Math.min(buff.length, left))) != -1) {
            out.write(buff, 0, n);
            left -= n;
         }
      } finally {
         out.close();
      }
   }

   public final void decryptFile(String inPath, String outPath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
      InputStream in = new FileInputStream(inPath);
      try {
         this.decryptStream(in, (int)new File(inPath).length(), outPath);
      } finally {
         in.close();
      }
   }

   // A cipher whose keystream starts at plain offset pos: counter = IV + pos / 16, then pos % 16 bytes skipped
   private Cipher cipherAt(byte[] iv, long pos) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
      byte[] counter = iv.clone();
      long carry = pos / 16;
      for(int i = 15; i >= 0 && carry != 0; --i) {
         carry += counter[i] & 0xff;
         counter[i] = (byte)carry;
         carry >>>= 8;
      }

      byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(this.key), 16);
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(counter));
      cipher.update(new byte[(int)(pos % 16)]);
      return cipher;
   }
}
