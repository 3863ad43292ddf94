/*
 * Converts Chinese characters to pinyin from packed lookup tables and holds process-wide
 * conversion state. setConfig installs entries, a segmenter built from them, and a formatter into
 * static fields. convert passes those fields to PinyinConverter, so it uses whichever config was
 * set last. Single characters bypass that state: toPinyin maps a code through getPinyinIndex,
 * which splits the code range over three tables read by readCode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PinyinUtil {
    public static Segmenter segmenter;
    public static List<LookupIndex> entries;
    public static Formatter formatter;


    /**
     * Null clears all three fields. A config failing isValid is ignored, and the earlier state
     * stays.
     */
    public static void setConfig(Config config) {
        if (config == null) {
            entries = null;
            segmenter = null;
            formatter = null;
            return;
        }

        if (!config.isValid()) {
            return;
        }

        // Both the read-only view and the segmenter are built from the config's own list.
        entries = Collections.unmodifiableList(config.getEntries());
        segmenter = SegmenterFactory.create(config.getEntries());
        formatter = config.getFormatter();
    }

    /**
     * Its entries are null, so it fails isValid until its entries field is set.
     */
    public static Config createConfig() {
        return new Config(null);
    }

    public static boolean isHanzi(char value) {
        // Accepts codes 19968 to 40869 whose table index is above zero, so index 0 counts as no
        // pinyin, plus the single code 12295.
        return (19968 <= value && value <= 40869 && PinyinUtil.getPinyinIndex(value) > 0) || 12295 == (int) value;
    }

    public static String toPinyin(char value) {
        if (isHanzi(value)) {
            // 12295 lies below the table range, so it is answered before any table lookup.
            if ((int) value == 12295) {
                return "LING";
            }

            return PinyinTables.PINYIN[PinyinUtil.getPinyinIndex(value)];
        } else {
            return String.valueOf(value);
        }
    }

    public static String convert(String content, String tone) {
        return PinyinConverter.convert(content, segmenter, entries, tone, formatter);
    }

    /**
     * 根据汉字获取对应的拼音索引
     *
     * @param hanzi 要转换的汉字
     * @return 汉字对应拼音在PinyinTables.PINYIN中的索引
     */
    public static int getPinyinIndex(char hanzi) {
        // Offsets from 19968 are split into blocks of 7000. For example, code 19968 + 7005 gives
        // offset 7005, which reads table B at position 5.
        int hanziIndex = (int) hanzi - 19968;
        if (hanziIndex >= 0 && hanziIndex < 7000) {
            return readCode(CodeTableA.HIGH_BIT_FLAGS, CodeTableA.LOW_BYTES, hanziIndex);
        } else if (7000 <= hanziIndex && hanziIndex < 14000) {
            hanziIndex = hanziIndex - 7000;
            return readCode(CodeTableB.HIGH_BIT_FLAGS, CodeTableB.LOW_BYTES, hanziIndex);
        } else {
            hanziIndex = hanziIndex - 14000;
            return readCode(CodeTableC.HIGH_BIT_FLAGS, CodeTableC.LOW_BYTES, hanziIndex);
        }
    }

    /**
     * Builds a 9-bit code from 0 to 511. The low 8 bits are data[hanziIndex] read unsigned; the &
     * 0xFF keeps bytes above 127 from going negative. The ninth bit (256) comes from a bit array
     * in hasMetaData. For example, hanziIndex 10 reads flag byte 1 with BIT_MASKS[2], and data
     * byte 5 with that flag set gives 261.
     */
    public static short readCode(byte[] hasMetaData, byte[] data, int hanziIndex) {
        int byteIndex = hanziIndex / 8;
        int bitIndex = hanziIndex % 8;
        short re = (short) (data[hanziIndex] & 0xFF);
        if ((hasMetaData[byteIndex] & PinyinTables.BIT_MASKS[bitIndex]) != 0) {
            re |= 256;
        }
        return re;
    }


    /**
     * Carries the entries and formatter that setConfig installs.
     */
    public static final class Config {

        public List<LookupIndex> entries;
        public Formatter formatter;


        public Config(List<LookupIndex> entries) {
            if (entries != null) {
                // Copies the given list, so later changes to the caller's list do not reach the
                // config; a null list leaves entries null.
                this.entries = new ArrayList(entries);
            }

            // Every new config starts with a DefaultFormatter, so isValid then depends only on
            // entries.
            this.formatter = new DefaultFormatter();
        }

        public List<LookupIndex> getEntries() {
            return this.entries;
        }

        public Formatter getFormatter() {
            return this.formatter;
        }

        public boolean isValid() {
            return this.getEntries() != null && this.getFormatter() != null;
        }
    }
}
