// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): splits text into Latin runs, one pinyin token per Chinese character (via pinyin4j), and other runs.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        // The text as given, and its spelling: the same text for LATIN and UNKNOWN, upper-case pinyin for PINYIN.
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    // Whitespace separates tokens and gives none.
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder run = new StringBuilder();
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyin = null;
            if (c >= 256) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    throw new IllegalStateException(e);
                }
            }
            int type = c < 256 ? Token.LATIN : pinyin != null ? Token.PINYIN : Token.UNKNOWN;
            if (run.length() > 0 && (type != runType || Character.isWhitespace(c))) {
                tokens.add(new Token(runType, run.toString(), run.toString()));
                run.setLength(0);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (type == Token.PINYIN) {
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin[0]));
            } else {
                run.append(c);
                runType = type;
            }
        }
        if (run.length() > 0) {
            tokens.add(new Token(runType, run.toString(), run.toString()));
        }
        return tokens;
    }
}
