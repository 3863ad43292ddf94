/*
 * A toolbar screen for choosing a colour, either with a free ColorPickerView or from a grid of 18
 * fixed swatches. The starting colour comes from the "default_color" intent extra. Picker changes
 * and swatch taps both go through updateColor, which stores the colour and refreshes the label. A
 * swatch tap also pushes the colour into the picker. The save menu item returns the colour as a
 * hex string under SELECT_COLOR with result code 999, so only a caller that starts the screen for
 * a result, using newIntent, receives it.
 */
package com.obdario.sj.role.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.account.LoginStateActivity;
import com.obdario.sj.widget.NestedGridView;
import com.obdario.sj.widget.color.ColorPickerView;

import java.util.HashMap;

import unnamed.ColorGridAdapter;
import unnamed.ColorUtils;

public final class PickColorActivity extends LoginStateActivity implements ColorPickerView.OnColorChangedListener {


    /**
     * Result extra key; its value is ColorUtils.toHex of the chosen colour.
     */
    public static final String SELECT_COLOR = "selected_color";
    public static final Launcher Companion = new Launcher();


    public ColorPickerView colorPickerView;
    public TextView selectedColorView;
    /**
     * Fallback colour, used when the intent carries no parsable "default_color".
     */
    public int color = 0xFFFF6E00;

    /**
     * Swatch palette. indexOfColor searches it to preselect a grid cell. The fallback orange sits
     * at index 10.
     */
    public int[] colors = new int[]{
            0xFF2A2928, 0xFF006D9C, 0xFF008F68,

            0xFF682581, 0xFFAD653B, 0xFF891429,

            0xFF999999, 0xFF0091EA, 0xFF00B7B1,

            0xFFD400F9, 0xFFFF6E00, 0xFFFA0011,

            0xFFE0E0E0, 0xFF7CB9D0, 0xFF00E676,

            0xFFDD9DFF, 0xFFF8B500, 0xFFFF8A9D

    };

    public ColorGridAdapter adapter;

    @Override
    public boolean isShowToolbar() {
        return true;
    }

    /**
     * Stores c and updates only the label. Callers that need the picker to follow, such as the
     * grid listener, must call setColor on it themselves.
     */
    public final void updateColor(int c) {
        color = (c);
        if (selectedColorView != null) {
            selectedColorView.setTextColor(Color.parseColor(ColorUtils.toHex(c)));
        }
        if (selectedColorView != null) {
            selectedColorView.setText(ColorUtils.toLabel(c));
        }

    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.role_group_color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color);
        init();
    }

    public final void init() {
        int defColor;
        // Requests a 32-bit RGBA window surface, so the picker's colours are drawn at full colour
        // depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        colorPickerView = findViewById(R.id.cpv_color_picker_view);
        selectedColorView = findViewById(R.id.selected_color);

        try {
            Intent intent = getIntent();
            // Color.parseColor throws on a null string (missing extra) and on an unknown format.
            // The catch handles both and keeps the default orange.
            defColor = Color.parseColor(intent != null ? intent.getStringExtra("default_color") : null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            defColor = color;
        }

        color = (defColor);
        updateColor(defColor);
        ColorPickerView colorPickerView = this.colorPickerView;
        if (colorPickerView != null) {
            // The listener is attached before setColor runs. Any change notification sent by that
            // call therefore already reaches onColorChanged.
            colorPickerView.setOnColorChangedListener(this);
        }

        ColorPickerView colorPickerView2 = this.colorPickerView;
        if (colorPickerView2 != null) {
            colorPickerView2.setColor(color, true);
        }


        NestedGridView gridView = findViewById(R.id.gridView);
        // The grid ignores a tap on the colour already selected. Otherwise it updates both the
        // label and the picker. The preselected index comes from indexOfColor and is -1 when the
        // start colour is not in the palette.
        adapter = new ColorGridAdapter(new ColorGridAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int c) {
                // This resolves to the activity's no-argument getColor, which returns the stored
                // colour.
                if (getColor() == c) {
                    return;
                }
                updateColor(c);
                ColorPickerView colorPickerView = PickColorActivity.this.colorPickerView;
                if (colorPickerView != null) {
                    colorPickerView.setColor(c, true);
                }
            }
        }, colors, indexOfColor(), 1);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onColorChanged(int c) {
        // Picker changes update only the stored colour and label. The grid's selection is left as
        // it was.
        updateColor(c);
    }

    /**
     * Linear search that returns the first matching index, or -1 when there is none. For example,
     * 0xFFD400F9 gives 9.
     */
    public final int indexOfColor() {
        int i;
        int length = this.colors.length;
        for (i = 0; i < length; i++) {
            if (this.colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving returns the current colour as hex and closes the screen. Other items fall through
        // to the superclass.
        if (item.getItemId() == R.id.item1) {
            Intent intent = new Intent().putExtra(SELECT_COLOR, ColorUtils.toHex(color));

            // The custom code 999 is used instead of RESULT_OK, so callers must compare against
            // 999.
            setResult(999, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final ColorGridAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ColorGridAdapter adapter) {
        this.adapter = adapter;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }

    /**
     * Starts the screen without waiting for a result, so the saved colour is not delivered back to
     * the caller.
     */
    public static final void launcher(final Context context, String defaultColor) {
        Companion.launch(context, defaultColor);
    }

    public static final Intent newIntent(final Context context, String defaultColor) {
        return Companion.createIntent(context, defaultColor);
    }

    /**
     * Both methods build the same explicit intent with the "default_color" extra. launch starts it
     * at once, and createIntent returns it unstarted for a caller that wants the result.
     */
    public static final class Launcher {
        public Launcher() {
        }

        public final void launch(Context context, String defaultColor) {
            context.startActivity(new Intent(context, PickColorActivity.class)
                    .putExtra("default_color", defaultColor));
        }

        public final Intent createIntent(Context context, String defaultColor) {
            return new Intent(context, PickColorActivity.class)
                    .putExtra("default_color", defaultColor);
        }

    }

    /**
     * Maps view ids to views for _$_findCachedViewById. It is created lazily on the first lookup.
     */
    public HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Checks the cache first and falls back to findViewById. A missing view is stored as null, so
     * it is looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
