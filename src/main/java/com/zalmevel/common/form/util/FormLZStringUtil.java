/*
 * Decodes lz-string text by reading the input as a bit stream, 16 bits per char, and rebuilding an
 * LZW dictionary as codes arrive. The public decompress maps null and empty input itself and
 * passes everything else to the private decoder with a reset mask of 32768. Reader supplies
 * variable-width codes, and the decoder turns them into dictionary lookups or literal chars.
 */
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads text that the browser packed with the lz-string scheme (LZW-like, 16 bits per char), as
 * the form client sends long field contents.
 */
public class FormLZStringUtil {

    private FormLZStringUtil() {
    }

    /**
     * Unpacks text packed with lz-string's compress. Null gives "", "" gives null, and a text
     * that is not in the format gives null.
     */
    public static String decompress(String compressed) {
        if (compressed == null) {
            return "";
        }
        if (compressed.isEmpty()) {
            return null;
        }
        return decompress(compressed.length(), 32768, compressed);
    }

    /**
     * position is the mask of the next bit in val, the current char, and index is the next char to
     * load. The constructor preloads char 0.
     */
    private static final class Reader {
        private final String input;
        private final int resetValue;
        private int val;
        private int position;
        private int index;

        Reader(String input, int resetValue) {
            this.input = input;
            this.resetValue = resetValue;
            this.val = charAt(0);
            this.position = resetValue;
            this.index = 1;
        }

        /**
         * Past the end this yields 0, so reads beyond the input give zero bits instead of
         * throwing.
         */
        private int charAt(int i) {
            return i < input.length() ? input.charAt(i) : 0;
        }

        /**
         * Bits are taken from each char's high bit downward but placed into the result from its
         * low bit upward; with numBits 2, first bit 1 and second bit 0, the result is 1.
         */
        int readBits(int numBits) {
            int bits = 0;
            int maxpower = 1 << numBits;
            int power = 1;
            while (power != maxpower) {
                int resb = val & position;
                position >>= 1;
                if (position == 0) {
                    position = resetValue;
                    val = charAt(index++);
                }
                bits |= (resb > 0 ? 1 : 0) * power;
                power <<= 1;
            }
            return bits;
        }
    }

    /**
     * Codes 0, 1 and 2 mark an 8-bit literal, a 16-bit literal and the end, so real entries start
     * at 3. numBits is the code width and grows by one whenever enlargeIn counts down to zero.
     */
    private static String decompress(int length, int resetValue, String input) {
        List<String> dictionary = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dictionary.add(String.valueOf((char) i));
        }
        int enlargeIn = 4;
        int numBits = 3;
        Reader data = new Reader(input, resetValue);

        String c;
        // The first code is 2 bits wide and must be a literal; 3 means the text is not in the
        // format.
        switch (data.readBits(2)) {
            case 0:
                c = String.valueOf((char) data.readBits(8));
                break;
            case 1:
                c = String.valueOf((char) data.readBits(16));
                break;
            case 2:
                return "";
            default:
                return null;
        }
        dictionary.add(c);
        String w = c;
        StringBuilder result = new StringBuilder(c);
        while (true) {
            // Stops once the reader has passed the given length without meeting the end marker.
            if (data.index > length) {
                return "";
            }
            int cc = data.readBits(numBits);
            switch (cc) {
                case 0:
                    dictionary.add(String.valueOf((char) data.readBits(8)));
                    cc = dictionary.size() - 1;
                    enlargeIn--;
                    break;
                case 1:
                    dictionary.add(String.valueOf((char) data.readBits(16)));
                    cc = dictionary.size() - 1;
                    enlargeIn--;
                    break;
                case 2:
                    return result.toString();
                default:
                    break;
            }
            // Checked here as well as below, because a literal uses up an enlargeIn step of its
            // own.
            if (enlargeIn == 0) {
                enlargeIn = 1 << numBits;
                numBits++;
            }
            String entry;
            if (cc < dictionary.size()) {
                entry = dictionary.get(cc);
            } else if (cc == dictionary.size()) {
                entry = w + w.charAt(0);
            } else {
                return null;
            }
            result.append(entry);
            // Each step adds the previous string plus the first char of the current one.
            dictionary.add(w + entry.charAt(0));
            enlargeIn--;
            w = entry;
            if (enlargeIn == 0) {
                enlargeIn = 1 << numBits;
                numBits++;
            }
        }
    }
}
