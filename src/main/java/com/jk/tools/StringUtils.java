/*
 * Converts between text forms for display: it formats millisecond durations as clock strings,
 * upper-cases ASCII letters in locale-encoded byte arrays, and decodes RDS/DAB character bytes
 * into a Java String. For upper-casing, upperAlphabets picks a lead-byte range list from the
 * default locale, and upperAlphabetPrimitive walks the bytes with it. Bytes that open a multi-byte
 * character pass through with their trail byte, so those bytes are never upper-cased. For
 * decoding, convertRDSToUnicodeBE maps each input byte to a two-byte code unit, using the
 * DABtoUNICODE table or fixed substitutions. It then decodes the result as UTF-16.
 */
package com.jk.tools;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {

	/**
	 * Integer division truncates, so leftover milliseconds are dropped rather than rounded; the
	 * hours field appears only once the duration reaches 3600 seconds.
	 */
	public static String formatTimeCode(long msec) {
		long sec = msec / 1000L;
		long hour = sec / 3600L;

		// Example: 3725000 ms gives sec 3725 and hour 1, so minutes are (3725 - 3600) / 60 = 2 and
		// the result is "1:02:05"; 125000 ms takes the else branch and gives "2:05".
		if (hour > 0)
			return String.format("%d:%02d:%02d", hour, (sec - hour * 60 * 60) / 60, sec % 60);
		else
			return String.format("%d:%02d", sec / 60, sec % 60);
	}

	/**
	 * Returns a new array of the same length and leaves origin untouched; the choice of lead-byte
	 * ranges depends only on the JVM default locale at call time.
	 */
	public static byte[] upperAlphabets(byte[] origin) {
		byte[] destination;

		Locale locale = Locale.getDefault();

		// Locale.equals compares language and country, so a default locale of plain "ja" or "ko"
		// without a country does not match and falls through to the no-range branch.
		if (Locale.JAPAN.equals(locale)) {
			destination = upperAlphabetsJapan(origin);
		} else if (Locale.KOREA.equals(locale)) {
			destination = upperAlphabetsKorea(origin);
		} else if (Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
			destination = upperAlphabetsChina(origin, locale);
		} else {
			destination = upperAlphabetsOther(origin);
		}

		return destination;
	}

	/**
	 * Each Pair is an inclusive lower and upper bound for a byte that starts a two-byte character
	 * in this locale's encoding.
	 */
	private static byte[] upperAlphabetsJapan(byte[] origin) {
		List<Pair<Byte, Byte>> ranges = new ArrayList<Pair<Byte, Byte>>();
		ranges.add(new Pair<Byte, Byte>((byte) 0x81, (byte) 0x84));
		ranges.add(new Pair<Byte, Byte>((byte) 0x87, (byte) 0x9F));
		ranges.add(new Pair<Byte, Byte>((byte) 0xE0, (byte) 0xEA));
		ranges.add(new Pair<Byte, Byte>((byte) 0xED, (byte) 0xEE));
		ranges.add(new Pair<Byte, Byte>((byte) 0xFA, (byte) 0xFC));

		return upperAlphabetPrimitive(origin, ranges);
	}

	/**
	 * A null or empty range list means no byte is treated as a lead byte, so every byte goes
	 * through uppperAlphabet.
	 */
	private static byte[] upperAlphabetPrimitive(byte[] origin, List<Pair<Byte, Byte>> rangeMulti) {
		byte[] destination = new byte[origin.length];

		for (int i = 0; i < destination.length; i++) {
			boolean isMulti = false;
			byte character = origin[i];

			if (rangeMulti != null) {
				for (Pair<Byte, Byte> range : rangeMulti) {
					// Byte values compare as signed numbers, so (byte) 0x81 is -127; this ordering
					// still works because every bound in this file lies between 0x81 and 0xFE,
					// where signed order matches unsigned order.
					if (range.first <= character && character <= range.second) {
						isMulti = true;
						break;
					}
				}
			}

			if (isMulti) {
				// Lead byte of a multi-byte character: copy it and the trail byte unchanged
				destination[i] = origin[i];
				// The pre-increment makes the outer loop skip the trail byte; if the lead byte is
				// the last element, the guard stops the trail copy from running past the end.
				if (++i < destination.length) {
					destination[i] = origin[i];
				}

			} else {
				destination[i] = uppperAlphabet(origin[i]);
			}
		}

		return destination;
	}

	/**
	 * The byte widens to an int with sign extension, so bytes 0x80 to 0xFF become negative code
	 * points that are not letters; only ASCII a to z change, for example 0x61 becomes 0x41.
	 */
	private static byte uppperAlphabet(byte character) {
		if (Character.isLetter(character) && Character.isLowerCase(character)) {
			character = (byte) Character.toUpperCase(character);
		}

		return character;
	}

	/**
	 * Two inclusive lead-byte bands with one value between them left out, so that single byte is
	 * handled as an ordinary character.
	 */
	private static byte[] upperAlphabetsKorea(byte[] origin) {
		List<Pair<Byte, Byte>> ranges = new ArrayList<Pair<Byte, Byte>>();
		ranges.add(new Pair<Byte, Byte>((byte) 0x81, (byte) 0xC8));
		ranges.add(new Pair<Byte, Byte>((byte) 0xCA, (byte) 0xFD));

		return upperAlphabetPrimitive(origin, ranges);
	}

	/**
	 * The simplified locale uses one wide band; the traditional locale uses two narrower bands.
	 * Any other locale leaves the list empty, which disables lead-byte skipping.
	 */
	private static byte[] upperAlphabetsChina(byte[] origin, Locale locale) {
		List<Pair<Byte, Byte>> ranges = new ArrayList<Pair<Byte, Byte>>();
		if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
			ranges.add(new Pair<Byte, Byte>((byte) 0x81, (byte) 0xFE));

		} else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
			ranges.add(new Pair<Byte, Byte>((byte) 0xA1, (byte) 0xC6));
			ranges.add(new Pair<Byte, Byte>((byte) 0xC9, (byte) 0xF9));
		}

		return upperAlphabetPrimitive(origin, ranges);
	}

	/**
	 * Passing null means no byte is treated as a lead byte, so every byte is checked for an ASCII
	 * lowercase letter.
	 */
	private static byte[] upperAlphabetsOther(byte[] origin) {
		return upperAlphabetPrimitive(origin, null);
	}

    // Little-endian UTF-16 code units for the RDS/DAB character set, 16 characters per row
    private final static byte[][] DABtoUNICODE = {
        {(byte) 0xE1, 0x00, (byte) 0xE0, 0x00, (byte) 0xE9, 0x00, (byte) 0xE8, 0x00,
         (byte) 0xED, 0x00, (byte) 0xEC, 0x00, (byte) 0xF3, 0x00, (byte) 0xF2, 0x00,
         (byte) 0xFA, 0x00, (byte) 0xF9, 0x00, (byte) 0xD1, 0x00, (byte) 0xC7, 0x00,
         (byte) 0x5E, 0x01, (byte) 0xDF, 0x00, (byte) 0xA1, 0x00, 0x32, 0x01},
        {(byte) 0xE2, 0x00, (byte) 0xE4, 0x00, (byte) 0xEA, 0x00, (byte) 0xEB, 0x00,
         (byte) 0xEE, 0x00, (byte) 0xEF, 0x00, (byte) 0xF4, 0x00, (byte) 0xF6, 0x00,
         (byte) 0xFB, 0x00, (byte) 0xFC, 0x00, (byte) 0xF1, 0x00, (byte) 0xE7, 0x00,
         0x5F, 0x01, 0x1F, 0x01, 0x31, 0x01, 0x33, 0x01},
        {(byte) 0xAA, 0x00, (byte) 0xB1, 0x03, (byte) 0xA9, 0x00, 0x30, 0x20,
         0x1E, 0x01, 0x1B, 0x01, 0x48, 0x01, 0x51, 0x01,
         (byte) 0xC0, 0x03, (byte) 0xAC, 0x20, (byte) 0xE1, (byte) 0xFF, 0x24, 0x00,
         (byte) 0x90, 0x21, (byte) 0x91, 0x21, (byte) 0x92, 0x21, (byte) 0x93, 0x21},
        {(byte) 0xBA, 0x00, (byte) 0xB9, 0x00, (byte) 0xB2, 0x00, (byte) 0xB3, 0x00,
         (byte) 0xB1, 0x00, 0x30, 0x01, 0x44, 0x01, 0x71, 0x01,
         (byte) 0xB5, 0x00, (byte) 0xBF, 0x00, (byte) 0xF7, 0x00, (byte) 0xB0, 0x00,
         (byte) 0xBC, 0x00, (byte) 0xBD, 0x00, (byte) 0xBE, 0x00, (byte) 0xA7, 0x00},
        {(byte) 0xC1, 0x00, (byte) 0xC0, 0x00, (byte) 0xC9, 0x00, (byte) 0xC8, 0x00,
         (byte) 0xCD, 0x00, (byte) 0xCC, 0x00, (byte) 0xD3, 0x00, (byte) 0xD2, 0x00,
         (byte) 0xDA, 0x00, (byte) 0xD9, 0x00, 0x58, 0x01, 0x0C, 0x01,
         0x60, 0x01, 0x7D, 0x01, 0x10, 0x01, 0x3F, 0x01},
        {(byte) 0xC2, 0x00, (byte) 0xC4, 0x00, (byte) 0xCA, 0x00, (byte) 0xCB, 0x00,
         (byte) 0xCE, 0x00, (byte) 0xCF, 0x00, (byte) 0xD4, 0x00, (byte) 0xD6, 0x00,
         (byte) 0xDB, 0x00, (byte) 0xDC, 0x00, 0x59, 0x01, 0x0D, 0x01,
         0x61, 0x01, 0x7E, 0x01, 0x11, 0x01, 0x40, 0x01},
        {(byte) 0xC3, 0x00, (byte) 0xC5, 0x00, (byte) 0xC6, 0x00, 0x52, 0x01,
         0x77, 0x01, (byte) 0xDD, 0x00, (byte) 0xD5, 0x00, (byte) 0xD8, 0x00,
         (byte) 0xDE, 0x00, 0x4A, 0x01, 0x54, 0x01, 0x06, 0x01,
         0x5A, 0x01, 0x79, 0x01, 0x66, 0x01, (byte) 0xF0, 0x00},
        {(byte) 0xE3, 0x00, (byte) 0xE5, 0x00, (byte) 0xE6, 0x00, 0x53, 0x01,
         0x75, 0x01, (byte) 0xFD, 0x00, (byte) 0xF5, 0x00, (byte) 0xF8, 0x00,
         (byte) 0xFE, 0x00, 0x4B, 0x01, 0x55, 0x01, 0x07, 0x01,
         0x5B, 0x01, 0x7A, 0x01, 0x67, 0x01, 0x20, 0x00},
        {0x20, 0x00, 0x61, 0x21, 0x20, 0x00, 0x20, 0x00,
         0x20, 0x00, 0x20, 0x00, 0x5E, (byte) 0xFF, (byte) 0xB8, 0x00,
         (byte) 0xA8, 0x00, 0x1D, 0x20, (byte) 0xFF, 0x00, (byte) 0xA6, 0x00,
         0x32, 0x20, (byte) 0xAC, 0x20, (byte) 0x80, 0x25, 0x20, 0x00},
        {0x5E, 0x00, 0x60, 0x00, (byte) 0xDC, 0x02, (byte) 0xA1, 0x25,
         (byte) 0xA2, 0x00, (byte) 0xEF, (byte) 0xFF, 0x6A, 0x26, 0x6A, 0x22,
         0x6B, 0x22, (byte) 0xAC, 0x00, (byte) 0xC5, 0x24, (byte) 0xAE, 0x00,
         (byte) 0xB6, 0x00, (byte) 0xFB, 0x30, 0x20, 0x20, (byte) 0xD7, 0x00}
    };

    /**
     * Each input byte becomes one two-byte code unit after a two-byte header, so the output buffer
     * is length * 2 + 2; an empty input yields only the header and decodes to an empty string.
     */
    public static String convertRDSToUnicodeBE(byte[] RDSData) {

        byte[] unicodeByte = new byte[RDSData.length * 2 + 2];
        String unicodeStr = null;
		int count = 0;

        // FF FE is the little-endian UTF-16 byte order mark, so the "UTF-16" decoder below reads
        // each pair low byte first and drops the mark from the resulting string.
        unicodeByte[0] = (byte) 0xFF;
        unicodeByte[1] = (byte) 0xFE;
        for (count = 0; count < RDSData.length; count++) {
            // Masking with 0xFF turns the signed byte into 0 to 255. The high nibble minus 8 picks
            // rows 0 to 7, and the low nibble times 2 picks the pair within the row. Example: 0x93
            // uses row 1, bytes 6 and 7.
            if ((RDSData[count]& 0x00ff) >= 0x80) {
                unicodeByte[count * 2 + 2] = DABtoUNICODE[((RDSData[count] & 0xF0) >> 4) - 8][(RDSData[count] & 0x0F) * 2];
                unicodeByte[count * 2 + 3] = DABtoUNICODE[((RDSData[count] & 0xF0) >> 4) - 8][(RDSData[count] & 0x0F) * 2 + 1];
            } else if ((RDSData[count] & 0x00ff) <= 0x0F) {
                // Bytes 0x00 to 0x0F use row 8 of the table, indexed by the low nibble the same
                // way.
                unicodeByte[count * 2 + 2] = DABtoUNICODE[8][(RDSData[count] & 0x0F) * 2];
                unicodeByte[count * 2 + 3] = DABtoUNICODE[8][(RDSData[count] & 0x0F) * 2 + 1];
            } else if ((RDSData[count] & 0x00ff) <= 0x1F) {
                // Bytes 0x10 to 0x1F use row 9 of the table.
                unicodeByte[count * 2 + 2] = DABtoUNICODE[9][(RDSData[count] & 0x0F) * 2];
                unicodeByte[count * 2 + 3] = DABtoUNICODE[9][(RDSData[count] & 0x0F) * 2 + 1];
            } else if ((RDSData[count] & 0x00ff) == 0x60) {
                // These four branches replace specific ASCII positions with fixed code units
                // instead of passing them through.
                unicodeByte[count * 2 + 2] = 0x25;
                unicodeByte[count * 2 + 3] = 0x22;
            } else if ((RDSData[count] & 0x00ff) == 0x7E) {
                unicodeByte[count * 2 + 2] = (byte) 0xE3;
                unicodeByte[count * 2 + 3] = (byte) 0xFF;
            } else if ((RDSData[count] & 0x00ff) == 0x5E) {
                unicodeByte[count * 2 + 2] = 0x0D;
                unicodeByte[count * 2 + 3] = (byte) 0xFF;
            } else if ((RDSData[count] & 0x00ff) == 0x24) {
                unicodeByte[count * 2 + 2] = (byte) 0xA4;
                unicodeByte[count * 2 + 3] = 0x00;
            } else {
                // All remaining bytes from 0x20 to 0x7F keep their value as the low byte with a
                // zero high byte, so 0x41 becomes U+0041.
                unicodeByte[count * 2 + 2] = (byte) (RDSData[count] & 0x00ff);
                unicodeByte[count * 2 + 3] = 0x00;
            }
        }
		// If the decoder throws, the stack trace is printed and null is returned instead of a
		// string.
		try {
			unicodeStr = new String(unicodeByte, "UTF-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return unicodeStr;
    }
}
