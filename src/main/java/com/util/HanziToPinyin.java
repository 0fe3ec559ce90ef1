/*
 * Turns a string into one Token per char, using pinyin4j for non-ASCII characters. A single shared
 * instance keeps the output format, set once in the constructor: uppercase letters, no tone marks,
 * and ü written as V.
 */
package com.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音（由 pinyin4j 完成），按字切成 Token
 */
public class HanziToPinyin {

	private static HanziToPinyin instance;

	private final HanyuPinyinOutputFormat format;

	/**
	 * type is one of LATIN, PINYIN or UNKNOWN; for LATIN and UNKNOWN, target equals source.
	 */
	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** 原字 */
		public String source;
		/** 拼音（大写，无声调）；非汉字时同 source */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	/**
	 * 每个字一个 Token：汉字给出拼音，ASCII 字符为 LATIN，其他为 UNKNOWN
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// A null input gives an empty list. Each UTF-16 char is handled on its own, so a character
		// outside the basic plane gives two tokens.
		for (int i = 0; input != null && i < input.length(); i++) {
			char c = input.charAt(i);
			String source = String.valueOf(c);
			// Codes 0 to 127 (letters, digits, punctuation, space) are kept as they are, without a
			// pinyin lookup.
			if (c < 128) {
				tokens.add(new Token(Token.LATIN, source, source));
				continue;
			}
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// On a format error pinyins stays null, so the token falls through to UNKNOWN
				// below.
				L.e(String.valueOf(e.getMessage()));
			}
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings takes only the first one pinyin4j returns; a
				// null or empty result makes an UNKNOWN token.
				tokens.add(new Token(Token.PINYIN, source, pinyins[0]));
			} else {
				tokens.add(new Token(Token.UNKNOWN, source, source));
			}
		}
		return tokens;
	}
}
