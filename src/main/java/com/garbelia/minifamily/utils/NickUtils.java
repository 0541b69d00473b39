/*
 * Classifies single characters of nickname text and masks the ones it cannot classify. IsGBK tests
 * a character in a fixed order: ASCII digits and letters, then a short list of Chinese
 * punctuation, then printable ASCII symbols, then any Unicode letter. It returns the first
 * matching type code or -1, and ReMoveSymbolChar replaces each -1 character with '*'. get_type and
 * get_level map a two-byte GBK or GB2312 position to zone codes from the same constant set.
 */
package com.garbelia.minifamily.utils;

public class NickUtils {

    /****************** GBK ******************/
    // 数字(0～9)
    private static final int GBK_NUMBER = 0;

    // GBK/1 符号区
    private static final int GBK_1 = 1;

    // GBK/2 汉字区，也用于其他字母
    private static final int GBK_2 = 2;

    // GBK/3 汉字区
    private static final int GBK_3 = 3;

    // GBK/4 汉字区
    private static final int GBK_4 = 4;

    // GBK/5 区
    private static final int GBK_5 = 5;

    // 英文 a-z A-Z
    private static final int GBK_CHAR = 6;

    // GB2312 一级汉字(16-55区)
    private static final int GB2312_1 = 7;

    // GB2312 二级汉字(56-87区)
    private static final int GB2312_2 = 8;

    // 中文符号 ，。？！：、；
    private static final int GBK_CHSYMBOL = 9;

    // 英文标点 !"',.:;?
    private static final int GBK_ENSYMBOL = 10;

    // 其他英文半角符号
    private static final int GBK_ANSISYMBOL = 11;

    // 未知字符
    private static final int GBK_UNKOWN = -1;

    private static final String _GBK_SYMBOLS = "，。？！：、；";

    /**
     * Examples: 'A' gives 6, '，' gives 9, '~' gives 11, '好' gives 2 via isLetter, '\n' gives -1.
     * The order matters because get_symbol_ansi's range starts at 57, which is '9', so digits must
     * be claimed by get_char first.
     */
    public static int IsGBK(char ch) {
        char m_char = ch;

        int charType = -1; // 初始值未知UNKOWN

        charType = get_char(m_char); // 0-9 a-z A-Z
        if (-1 == charType)
        {
            charType = get_symbol_char(m_char); // 检测中文符号GBK_CHSYMBOL
            if (-1 == charType)
            {
                charType = get_symbol_ansi(m_char); // 检测ANSI符号
                if (-1 != charType) {
                    return charType;
                }
                if (Character.isLetter(m_char)) {
                    charType = GBK_2;
                }
            }
        }
        return charType;
    }

    /**
     * Trace of "a~好\n": a stays, ~ stays (11), 好 stays (2), and the newline (-1) becomes '*',
     * giving "a~好*". Each half of a surrogate pair is not a letter, so one emoji becomes "**". A
     * null vText throws NullPointerException.
     */
    public static String ReMoveSymbolChar(String vText) {
        String vTemp = vText;
        String vFormat = "";
        int len = vTemp.length();
        for (int i = 0; i < len; i++) {
            char ch = vText.charAt(i);
            int cRet = IsGBK(ch);
            String temp = "";
            if (cRet != -1) {
                temp = ch + "";
            } else {
                temp = "*";
            }
            vFormat = vFormat + temp;
        }

        return vFormat;

    }

    /**
     * The first matching branch wins. For example, (176,161) gives 2, (200,100) gives 4, (168,100)
     * falls through to 5, and (100,10) gives -1.
     */
    private static int get_type(int high, int low) {
        int type = -1;

        if ((high >= 176 && high <= 247) && low <= 254 && low >= 161)
            type = GBK_2;
        else if (high >= 161 && high <= 169 && low <= 254 && low >= 161)
            type = GBK_1;
        else if (high >= 129 && high <= 160 && low >= 64 && low <= 254)
            type = GBK_3;
        else if (high >= 170 && high <= 254 && low >= 64 && low <= 160)
            type = GBK_4;
        else if (high >= 168 && high <= 169 && low >= 64 && low <= 160)
            type = GBK_5;

        return type;
    }

    /**
     * For example, (30,10) gives 7, (60,10) gives 8, and (90,10) gives -1. A low value of 0 or of
     * 95 and above always gives -1.
     */
    private static int get_level(int high, int low) {
        int type = -1;
        if (high == 55 && (low > 0 && low < 90))
        {
            type = GB2312_1;
        } else if ((low > 0 && low < 95)) {
            if (high >= 16 && high <= 55) {
                type = GB2312_1;
            } else if (high > 55 && high <= 87) {
                type = GB2312_2;
            }
        }

        return type;
    }

    private static int get_char(char m_char) {
        int type = -1;

        if (m_char >= 48 && m_char <= 57) {
            type = GBK_NUMBER;
        } else if ((m_char >= 97 && m_char <= 122) || (m_char >= 65 && m_char <= 90)) {
            type = GBK_CHAR;
        }

        return type;
    }

    /**
     * Linear scan of the seven Chinese punctuation marks; returns 9 on a match.
     */
    private static int get_symbol_char(char m_char) {
        String symbol = _GBK_SYMBOLS;
        int sym_type = -1;
        int sym_len = symbol.length();

        for (int i = 0; i < sym_len; i++) {
            if (symbol.charAt(i) == m_char) {
                sym_type = GBK_CHSYMBOL;
                break;
            }
        }

        return sym_type;
    }

    /**
     * Covers printable ASCII outside letters and digits 0–8. It returns 10 for the English
     * punctuation get_symbol_en recognises and 11 for every other symbol in range.
     */
    private static int get_symbol_ansi(char m_char) {
        int sym_type = -1;
        if ((m_char >= 32 && m_char <= 47) || (m_char >= 57 && m_char <= 64) || (m_char >= 91 && m_char <= 95)
                || (m_char >= 123 && m_char <= 126)) {
            sym_type = get_symbol_en(m_char);
            if (sym_type != GBK_ENSYMBOL) {
                sym_type = GBK_ANSISYMBOL;
            }
        }

        return sym_type;

    }

    /**
     * The case values are the ASCII codes of the English punctuation listed beside GBK_ENSYMBOL;
     * every other character gives -1.
     */
    private static int get_symbol_en(char m_char) {
        int sym_type = -1;
        switch (m_char) {
            case 33:
            case 34:
            case 39:
            case 44:
            case 46:
            case 58:
            case 59:
            case 63:
                sym_type = GBK_ENSYMBOL;
        }
        return sym_type;
    }

}
