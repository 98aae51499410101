/*
 * Byte-array helpers for the EMV code: hex conversion both ways, reading tag numbers out of a DOL,
 * prefix comparison and chunked search.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import java.util.Arrays;

public class HEMVUtils {

	/**
	 * Two uppercase digits per byte, e.g. {0x0A, 0xFF} gives "0AFF"; an empty array gives an empty
	 * string.
	 */
	protected static String bytes2HexStr(byte[] data) {
		final StringBuilder builder = new StringBuilder();

		for (int i = 0 ; i < data.length ; i++) {
			final String data_string = Integer.toHexString (data[i] & 0xFF);

			if (data_string.length () == 1)
				builder.append ("0");

			builder.append (data_string);
		}

		return (builder.toString ().toUpperCase ());
	}

	/**
	 * Each pair of hex digits becomes one byte, case ignored, e.g. "9f02" gives {0x9F, 0x02}; the
	 * input must have even length.
	 */
	protected static byte[] hexStr2Bytes(String hex) {
		hex = hex.toLowerCase ();
		final int length = hex.length ();
		final int strLim = length - 1;
        final byte[] data = new byte[length >> 1];
		int j = 0;

		for (int i = 0 ; (i < length) && (i <= strLim) ; i += 2, j++) {
			final byte h = (byte) (Character.digit (hex.charAt (i), 16) & 0xFF);
			final byte l = (byte) (Character.digit (hex.charAt (1 + i), 16) & 0xFF);

			data[j] = (byte) (l | (h << 4));
		}

		return (data);
	}

	/**
	 * Returns the tag of the zero-based entry index in a DOL of tag-length pairs, or 0 past the
	 * end. A first byte with its low five bits set continues into a second byte, and a second byte
	 * with bit 0x80 into a third. Example 9F 02 06 9A 03: index 0 gives 0x9F02, index 1 gives
	 * 0x9A, index 2 gives 0.
	 */
	protected static int getTagFromDOL(int index, byte[] data) {
		int i = 0;

		while (i < data.length) {
			int tag = data[i++] & 0xFF;

			if ((data[i - 1] & 0x1F) == 0x1F) {
				/* Found the end of DOL */
				if (i >= data.length)
					return (0);

				tag = (tag * 256) + (data[i++] & 0xFF);

				/* large tag */
				if ((data[i - 1] & 0x80) == 0x80) {

					/* Found the end of DOL */
					if (i >= data.length)
						return (0);

					tag = (tag * 256) + (data[i++] & 0xFF);
				}
			}

			if (index-- == 0)
				return (tag);

			i++;    /* skip length */
		}

		return (0);
	}

	/**
	 * Compares only the first min(length) bytes, so {1,2} and {1,2,3} count as equal; null gives
	 * false.
	 */
	protected static boolean isByteArrayEqual(byte[] b1, byte[] b2) {
		if ((b1 == null) || (b2 == null))
			return (false);

		int len = b1.length > b2.length ? b2.length : b1.length;
		int i;

		for (i = 0 ; i < len && b1[i] == b2[i] ; )
			i++;

		return (i == len);
	}

	/**
	 * Swaps the arrays so key is the shorter, then tests only chunks at multiples of the key
	 * length. Example: source 9F 02 9A 00 with key 9A 00 returns the second chunk.
	 */
	protected static byte[] searchInByteArray(byte[] source, byte[] key) {
		if ((null == source) || (null == key))
			return null;

		byte[] test = key;

		if (key.length > source.length) {
			key = source;
			source = test;
		}

		for (int i = 0 ; i < source.length ; i += key.length) {
			// copyOfRange pads with zeros past the end of source, so the last chunk always has the
			// key's length.
			test = Arrays.copyOfRange (source, i, i + key.length);  //TAG length

			if (isByteArrayEqual (key, test))
				return (test);
		}

		return (null);
	}

}
