/*
 * Stand-in for the EaseMob chat SDK's com.easemob.util.HanziToPinyin, which no package registry
 * serves. Splits a text into tokens: each Chinese character becomes a PINYIN token whose target is
 * its pinyin in capitals (from the platform's ICU "Han-Latin" transliterator, name readings), runs
 * of Latin letters and digits become one LATIN token each, anything else an UNKNOWN token; the
 * target of a non-Chinese token is its source text. Spaces separate tokens.
 */
package com.easemob.util;

import java.util.ArrayList;

import android.icu.text.Transliterator;

public class HanziToPinyin {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static HanziToPinyin sInstance;
	private Transliterator mTransliterator;

	private HanziToPinyin() {
		try {
			mTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
		} catch (RuntimeException e) {
			mTransliterator = null;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		int i = 0;
		while (i < input.length()) {
			int cp = input.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += Character.charCount(cp);
			if (cp < 128 && Character.isLetterOrDigit(cp)) {
				latin.append(ch);
				continue;
			}
			flushLatin(latin, tokens);
			if (Character.isWhitespace(cp)) {
				continue;
			}
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				String pinyin = toPinyin(ch);
				if (pinyin != null) {
					tokens.add(new Token(Token.PINYIN, ch, pinyin));
					continue;
				}
			}
			tokens.add(new Token(Token.UNKNOWN, ch, ch));
		}
		flushLatin(latin, tokens);
		return tokens;
	}

	private void flushLatin(StringBuilder latin, ArrayList<Token> tokens) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
			latin.setLength(0);
		}
	}

	private synchronized String toPinyin(String ch) {
		if (mTransliterator == null) {
			return null;
		}
		String pinyin = mTransliterator.transliterate(ch).trim();
		if (pinyin.length() == 0 || pinyin.equals(ch)) {
			return null;
		}
		return pinyin;
	}
}
