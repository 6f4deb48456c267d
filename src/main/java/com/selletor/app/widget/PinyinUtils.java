package com.selletor.app.widget;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text, from the GB2312 code order: the level-1 characters of GB2312
 * are sorted by pinyin, so the letter of each is found from where its code falls. Letters and
 * digits are kept as they are (letters upper-cased); characters outside that range are kept too.
 */
public class PinyinUtils {

    private static final int[] STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    private static final int END = 0xD7F9;

    /** The initials of the text, e.g. "北京生物" gives "BJSW". */
    public static String converterToFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append(initial(text.charAt(i)));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length != 2) {
                return c;
            }
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            if (code < STARTS[0] || code > END) {
                return c;
            }
            for (int i = STARTS.length - 1; i >= 0; i--) {
                if (code >= STARTS[i]) {
                    return LETTERS[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        return c;
    }
}
