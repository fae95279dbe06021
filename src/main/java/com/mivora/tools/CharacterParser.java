/*
 * Turns a string into Latin letters. Each run of Han characters goes through an ICU Transliterator
 * (Han to Latin, then accents reduced to ASCII), and all other characters are copied unchanged.
 */
package com.mivora.tools;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，如 "张三" -> "zhangsan"，非汉字原样保留
 */
public class CharacterParser {

    /**
     * Built once when the class loads, so the Transliterator is created a single time.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private Transliterator transliterator;

    private CharacterParser() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把词组转换为拼音（无空格）；空字符串归入 "#"
     */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            // "#" is the value PinyinComparator places after all others.
            return "#";
        }
        StringBuilder buffer = new StringBuilder();
        StringBuilder han = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                han.append(c);
            } else {
                // Flushing the pending Han run before the non-Han character keeps the order, e.g.
                // "张A三" becomes "zhang" + "A" + "san".
                appendPinyin(buffer, han);
                buffer.append(c);
            }
        }
        // Flushes a Han run that reaches the end of the string.
        appendPinyin(buffer, han);
        return buffer.toString();
    }

    //连续的汉字一起转换（多音字按词组读音），去掉音节间的空格
    private void appendPinyin(StringBuilder buffer, StringBuilder han) {
        if (han.length() > 0) {
            // Removes the spaces ICU puts between syllables, e.g. "li si" becomes "lisi", then
            // clears the run for reuse.
            buffer.append(transliterator.transliterate(han.toString()).replace(" ", ""));
            han.setLength(0);
        }
    }
}
