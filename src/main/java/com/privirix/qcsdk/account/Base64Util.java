/*
 * Encodes a string's bytes as standard Base64 text with '=' padding, using lookup tables that the
 * static initializer fills once. The encode table maps each 6-bit value 0..63 to 'A'-'Z', 'a'-'z',
 * '0'-'9', '+' and '/', and the decode table maps those characters back.
 */
package com.privirix.qcsdk.account;

public final class Base64Util {
	/**
	 * Indexed by ASCII code, it holds the 6-bit value for each alphabet character and -1 for every
	 * other code below 128.
	 */
	public static byte[] decodeTable = new byte[128];
	/**
	 * Indexed by 6-bit value 0..63, it holds the alphabet character for that value.
	 */
	public static char[] encodeTable = new char[64];

	public Base64Util() {
	}

	static {
		int i;
		for(i = 0; i < 128; ++i) {
			decodeTable[i] = -1;
		}

		for(i = 65; i <= 90; ++i) {
			decodeTable[i] = (byte)(i - 65);
		}

		for(i = 97; i <= 122; ++i) {
			decodeTable[i] = (byte)(i - 97 + 26);
		}

		for(i = 48; i <= 57; ++i) {
			decodeTable[i] = (byte)(i - 48 + 52);
		}

		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for(i = 0; i <= 25; ++i) {
			encodeTable[i] = (char)(65 + i);
		}

		i = 0;

		for(int j = 26; j <= 51; ++i) {
			encodeTable[j] = (char)(97 + i);
			++j;
		}

		i = 52;

		for(int j = 0; i <= 61; ++j) {
			encodeTable[i] = (char)(48 + j);
			++i;
		}

		encodeTable[62] = 43;
		encodeTable[63] = 47;
	}

	/**
	 * The input must be non-null because getBytes runs outside the try, and it uses the platform
	 * default charset. Each 3 bytes become 4 characters, so "Man" gives "TWFu".
	 */
	public static String encode(String origin) {
		byte[] array = origin.getBytes();
		if(array == null) {
			return null;
		} else {
			try {
				int lengthDataBits = array.length * 8;
				if(lengthDataBits == 0) {
					return "";
				} else {
					// The bits left over after whole 3-byte groups are 0, 8 or 16, and any
					// leftover adds one padded quartet. For example, 4 bytes give 1 triplet plus 8
					// bits, so 2 quartets and 8 characters.
					int numberBits = lengthDataBits % 24;
					int numberTriplets = lengthDataBits / 24;
					int numberQuartet = numberBits != 0?numberTriplets + 1:numberTriplets;
					char[] dataRtn = new char[numberQuartet * 4];
					int dataIndex = 0;
					int encodedIndex = 0;
					byte continuation;
					byte byte0;
					byte byte1;
					for(int i = 0; i < numberTriplets; ++i) {
						byte0 = array[dataIndex++];
						byte1 = array[dataIndex++];
						byte byte3 = array[dataIndex++];
						byte b4 = (byte)(byte1 & 15);
						byte b5 = (byte)(byte0 & 3);
						// Bytes are signed, so >> sign-extends a negative byte, and the XOR clears
						// the copied sign bits to act like an unsigned shift. For -1, the shift by
						// 2 followed by ^192 and the byte cast yields 63.
						byte continuation1 = (byte0 & -128) == 0?(byte)(byte0 >> 2):(byte)(byte0 >> 2 ^ 192);
						byte continuation2 = (byte1 & -128) == 0?(byte)(byte1 >> 4):(byte)(byte1 >> 4 ^ 240);
						continuation = (byte3 & -128) == 0?(byte)(byte3 >> 6):(byte)(byte3 >> 6 ^ 252);
						dataRtn[encodedIndex++] = encodeTable[continuation1];
						dataRtn[encodedIndex++] = encodeTable[continuation2 | b5 << 4];
						dataRtn[encodedIndex++] = encodeTable[continuation | b4 << 2];
						dataRtn[encodedIndex++] = encodeTable[byte3 & 63];
					}

					// With one byte left, it writes two characters plus "==", so "M" gives "TQ==".
					if(numberBits == 8) {
						byte0 = array[dataIndex];
						byte1 = (byte)(byte0 & 3);
						byte byte2 = (byte0 & -128) == 0?(byte)(byte0 >> 2):(byte)(byte0 >> 2 ^ 192);
						dataRtn[encodedIndex++] = encodeTable[byte2];
						dataRtn[encodedIndex++] = encodeTable[byte1 << 4];
						dataRtn[encodedIndex++] = 61;
						dataRtn[encodedIndex++] = 61;
					} else if(numberBits == 16) {
						byte0 = array[dataIndex++];
						byte1 = array[dataIndex];
						continuation = (byte)(byte1 & 15);
						byte b3 = (byte)(byte0 & 3);
						byte0 = (byte0 & -128) == 0?(byte)(byte0 >> 2):(byte)(byte0 >> 2 ^ 192);
						byte1 = (byte1 & -128) == 0?(byte)(byte1 >> 4):(byte)(byte1 >> 4 ^ 240);
						dataRtn[encodedIndex++] = encodeTable[byte0];
						dataRtn[encodedIndex++] = encodeTable[byte1 | b3 << 4];
						dataRtn[encodedIndex++] = encodeTable[continuation << 2];
						dataRtn[encodedIndex++] = 61;
					}

					return new String(dataRtn);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new String();
			}
		}
	}
}
