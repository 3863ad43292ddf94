package unnamed;

import android.icu.text.Transliterator;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Stands in for TinyPinyin's pinyin data tables (com.github.promeg:tinypinyin, not served). The tables are
 * derived at first use from ICU's Han-Latin transliterator: for each hanzi from U+4E00, a 9-bit index into
 * PINYIN (0 = no pinyin), its low byte in LOW_BYTES and its ninth bit in HIGH_BIT_FLAGS, in blocks of 7000.
 */
final class PinyinTables {
    static final byte[] BIT_MASKS = {1, 2, 4, 8, 16, 32, 64, (byte) 128};
    static final String[] PINYIN;
    static final byte[][] HIGH_BIT_FLAGS = new byte[3][875];
    static final byte[][] LOW_BYTES = new byte[3][7000];

    static {
        int count = 40869 - 19968 + 1;
        StringBuilder hanzi = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            hanzi.append((char) (19968 + i)).append('\n');
        }
        String latin = Transliterator.getInstance("Han-Latin").transliterate(hanzi.toString());
        // tones dropped, ü written as V
        latin = Normalizer.normalize(latin, Normalizer.Form.NFD).replace("u\u0308", "v").replaceAll("\\p{M}", "");
        String[] syllables = latin.toUpperCase(Locale.ROOT).split("\n", -1);
        TreeSet<String> distinct = new TreeSet<>();
        for (int i = 0; i < count; i++) {
            syllables[i] = syllables[i].trim();
            if (!syllables[i].matches("[A-Z]+")) {
                syllables[i] = null;
            } else {
                distinct.add(syllables[i]);
            }
        }
        distinct.add("");
        PINYIN = distinct.toArray(new String[0]);
        for (int i = 0; i < count; i++) {
            if (syllables[i] == null) {
                continue;
            }
            int code = Arrays.binarySearch(PINYIN, syllables[i]);
            LOW_BYTES[i / 7000][i % 7000] = (byte) code;
            if (code > 255) {
                HIGH_BIT_FLAGS[i / 7000][i % 7000 / 8] |= BIT_MASKS[i % 8];
            }
        }
    }
}

final class CodeTableA {
    static final byte[] HIGH_BIT_FLAGS = PinyinTables.HIGH_BIT_FLAGS[0];
    static final byte[] LOW_BYTES = PinyinTables.LOW_BYTES[0];
}

final class CodeTableB {
    static final byte[] HIGH_BIT_FLAGS = PinyinTables.HIGH_BIT_FLAGS[1];
    static final byte[] LOW_BYTES = PinyinTables.LOW_BYTES[1];
}

final class CodeTableC {
    static final byte[] HIGH_BIT_FLAGS = PinyinTables.HIGH_BIT_FLAGS[2];
    static final byte[] LOW_BYTES = PinyinTables.LOW_BYTES[2];
}
