package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for TinyPinyin's conversion engine (com.github.promeg:tinypinyin, not served): PinyinUtil.convert
 * turns a text into pinyin, dictionary words (found by the segmenter) first, then hanzi one at a time through
 * PinyinUtil.toPinyin; other chars stay as they are. The pieces are joined with the separator.
 */
final class PinyinConverter {
    static String convert(String content, Segmenter segmenter, List<LookupIndex> entries, String separator,
            Formatter formatter) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        List<int[]> words = segmenter == null || entries == null ? new ArrayList<>() : segmenter.segment(content);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < content.length(); ) {
            int[] word = next < words.size() ? words.get(next) : null;
            String[] pieces;
            if (word != null && word[0] == i) {
                pieces = valuesFor(content.substring(word[0], word[1]), entries);
                i = word[1];
                next++;
            } else {
                pieces = new String[] {PinyinUtil.toPinyin(content.charAt(i++))};
            }
            for (String piece : pieces) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(formatter == null ? piece : formatter.format(piece));
            }
        }
        return out.toString();
    }

    private static String[] valuesFor(String word, List<LookupIndex> entries) {
        for (LookupIndex entry : entries) {
            if (entry != null && entry.getKeys() != null && entry.getKeys().contains(word)) {
                return entry.getValuesFor(word);
            }
        }
        return new String[] {word};
    }
}

/** TinyPinyin's segmentation step: the dictionary words in a text. */
interface Segmenter {
    /** Non-overlapping words, left to right, each as {start, end}. */
    List<int[]> segment(String text);
}

/** Builds a forward longest-match segmenter over the keys of all dictionaries. */
final class SegmenterFactory {
    static Segmenter create(List<LookupIndex> entries) {
        Set<String> keys = new HashSet<>();
        int longest = 0;
        for (LookupIndex entry : entries) {
            if (entry != null && entry.getKeys() != null) {
                for (String key : entry.getKeys()) {
                    keys.add(key);
                    longest = Math.max(longest, key.length());
                }
            }
        }
        int max = longest;
        return text -> {
            List<int[]> words = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                for (int end = Math.min(text.length(), i + max); end > i; end--) {
                    if (keys.contains(text.substring(i, end))) {
                        words.add(new int[] {i, end});
                        i = end - 1;
                        break;
                    }
                }
            }
            return words;
        };
    }
}

/** Formats each pinyin piece of the output. */
interface Formatter {
    String format(String pinyin);
}

/** Leaves pieces as they are: uppercase syllables without tones. */
final class DefaultFormatter implements Formatter {
    @Override
    public String format(String pinyin) {
        return pinyin;
    }
}
