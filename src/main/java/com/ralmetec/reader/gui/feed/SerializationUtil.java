/*
 * Converts Serializable objects to and from text, using Java serialization with each byte written
 * as two letters from 'a' to 'p', high nibble first. Null and empty inputs round-trip:
 * serialize(null) gives "" and deserialize("") gives null. Both methods print failures and return
 * null rather than throwing.
 */
package com.ralmetec.reader.gui.feed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil {

    public static Object deserialize(String s) {
		Object object = null;
        // An odd-length string makes hexToBytes read past its end, and the exception is caught
        // here, giving null.
        if(s!=null && s.length()!=0){
            try {
    			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
    					hexToBytes(s));
    			ObjectInputStream objectInputStream = new ObjectInputStream(
    					byteArrayInputStream);
    			object = objectInputStream.readObject();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }

		return object;
	}

	public static String serialize(Serializable serializable) {
		try {
            if(serializable==null)
                    return "";

			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
			objectOutputStream.writeObject(serializable);
			objectOutputStream.close();
			byte[] bytes = arrayOutputStream.toByteArray();
			return bytesToHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// Encodes each nibble as a letter from 'a' to 'p'
	private static String bytesToHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// The & 0xf drops sign extension. For 0xA5 (-91), >> 4 gives -6, and masking gives 10,
			// so the pair is "kf"; 0x3F gives "dp".
			int hi = (bytes[i] >> 4) & 0xf;
			int lw = bytes[i] & 0xf;

			buffer.append((char) (hi + 'a'));
			buffer.append((char) (lw + 'a'));
		}

		return buffer.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length(); i = i + 2) {
			// This reverses the encoding: 'k' gives 10, shifted to 160, cast to -96, plus 'f' (5)
			// gives -91 = 0xA5.
			bytes[i / 2] = (byte) ((hex.charAt(i) - 'a') << 4);
			bytes[i / 2] += (byte) (hex.charAt(i + 1) - 'a');
		}

		return bytes;
	}
}
