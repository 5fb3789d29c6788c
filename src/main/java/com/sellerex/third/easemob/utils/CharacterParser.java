/*
 * Converts text to toneless pinyin with pinyin4j, one character at a time, through one shared
 * instance whose output format is set once in the private constructor.
 */
package com.sellerex.third.easemob.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: getSelling把文字转成小写无声调的拼音, 非汉字原样保留
 */
public class CharacterParser {
	/**
	 * Eager singleton created at class load; all callers share its format object.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// Returns null for characters with no pinyin reading, such as Latin letters,
				// digits and punctuation.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Only the first reading of a character is used, and other characters are kept
			// unchanged, so "中国A" becomes "zhongguoA".
			buffer.append(pinyin == null ? String.valueOf(c) : pinyin[0]);
		}
		return buffer.toString();
	}
}
