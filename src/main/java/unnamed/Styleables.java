/*
 * Exposes the attribute arrays of the CommonItemStyleView and TipsTitleView custom attributes, and
 * the index of each attribute within them, for code that reads them from a TypedArray.
 */
package unnamed;

import com.obdario.sj.R;

/** Aliases of the app's R.styleable entries. */
public final class Styleables {
    /**
     * obtainStyledAttributes takes this int[]. The int fields after it are indexes into the
     * TypedArray it returns, not resource ids, so each index must be used with its own array.
     */
    public static final int[] CommonItemStyleView = R.styleable.CommonItemStyleView;
    public static final int CommonItemStyleView_itemTitle = R.styleable.CommonItemStyleView_itemTitle;
    public static final int CommonItemStyleView_itemTitleColor = R.styleable.CommonItemStyleView_itemTitleColor;
    public static final int CommonItemStyleView_itemValue = R.styleable.CommonItemStyleView_itemValue;
    public static final int CommonItemStyleView_itemValueColor = R.styleable.CommonItemStyleView_itemValueColor;
    public static final int CommonItemStyleView_itemValueVisible = R.styleable.CommonItemStyleView_itemValueVisible;
    public static final int CommonItemStyleView_itemRightImg = R.styleable.CommonItemStyleView_itemRightImg;
    public static final int CommonItemStyleView_itemRightImgVisible = R.styleable.CommonItemStyleView_itemRightImgVisible;
    public static final int CommonItemStyleView_itemRightIcon = R.styleable.CommonItemStyleView_itemRightIcon;
    public static final int CommonItemStyleView_itemRightIconVisible = R.styleable.CommonItemStyleView_itemRightIconVisible;
    /**
     * The indexes below belong to the TipsTitleView array only, not to CommonItemStyleView's
     * TypedArray.
     */
    public static final int[] TipsTitleView = R.styleable.TipsTitleView;
    public static final int TipsTitleView_tipsTitle = R.styleable.TipsTitleView_tipsTitle;
    public static final int TipsTitleView_tipsLineVisible = R.styleable.TipsTitleView_tipsLineVisible;
}
