/*
 * Shows a two-wheel picker for a province and one of its cities, and reports the choice as one
 * string. onCreate binds the two WheelViews and builds adapters over the shared provinces and
 * cities lists. Only after that does it call loadProvinces, which fills those lists from the
 * province.json asset and refreshes the adapters. Turning the province wheel refills cities in
 * place and swaps in a new city adapter. Turning either wheel updates selectedProvince or
 * selectedCity, which the save button joins for the AreaCallback before dismissing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obdario.sj.R;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.mine.entity.CityEntity;
import com.obdario.sj.mine.entity.ProvinceEntity;
import com.obdario.sj.widget.wheel.WheelView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

/**
 * 地区选择dialog
 */
public final class AreaSelectDialog extends BaseDialog implements OnWheelChangedListener {

    /**
     * Both wheels are set in onCreate. Each method below that reads them throws
     * UninitializedPropertyAccessException while they are still null.
     */
    public WheelView provinceView;
    public WheelView cityView;

    /**
     * Both lists are handed to the adapters by reference, so they are cleared and refilled in
     * place rather than replaced. cities holds the cities of the currently selected province.
     */
    public ArrayList<ProvinceEntity> provinces = new ArrayList<>();
    public ArrayList<CityEntity> cities = new ArrayList<>();

    public AreaCallback listener;

    /**
     * Display names of the current choice, written by loadProvinces and onChanged and read by the
     * save button. Both stay null until a load succeeds.
     */
    public String selectedProvince;
    public String selectedCity;

    public ProvinceAdapter provinceAdapter;
    public CityAdapter cityAdapter;

    public AreaSelectDialog(Context context) {
        super(context);
    }

    /**
     * Reads the whole asset into one string, parses it as a JSON array of province objects, and
     * converts each object to a ProvinceEntity through Gson. Any failure is printed and swallowed,
     * whether a missing asset, malformed JSON or a null adapter. The dialog then shows whatever
     * the lists hold at that point.
     */
    public final void loadProvinces() {
        StringBuilder proJsonBuilder = new StringBuilder();
        try {
            try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(getContext().getAssets().open("province.json")))) {
                String s;
                // Lines are appended without separators, which does no harm to JSON because line
                // breaks there are only whitespace.
                while ((s = bufferedReader.readLine()) != null) {
                    proJsonBuilder.append(s);
                }
            }
            ArrayList<ProvinceEntity> dataList = new ArrayList<>();
            JSONArray cataJsonArray = new JSONArray(proJsonBuilder.toString());
            Gson gson = new Gson();
            for (int i = 0; i < cataJsonArray.length(); i++) {
                // Each element is turned back into text so Gson can map it. optJSONObject yields
                // null for a non-object element, and calling toString on that throws into the
                // catch below.
                ProvinceEntity provinceEntity = gson.fromJson(
                    cataJsonArray.optJSONObject(i).toString(), ProvinceEntity.class);
                dataList.add(provinceEntity);
            }

            provinces.clear();
            provinces.addAll(dataList);

            // Preselects the first province and its first city to match the wheels' starting
            // position. cities is appended to, not cleared, so this relies on it being empty, as
            // it is on the call from onCreate. If the first province has an empty city list,
            // cities.get(0) throws and selectedProvince is never set.
            if (provinces.size() > 0) {
                ArrayList<CityEntity> city = provinces.get(0).getCity();
                if (city != null) {
                    cities.addAll(city);
                    selectedCity = cities.get(0).getName();
                }
                selectedProvince = provinces.get(0).getName();
            }
            // The adapters already wrap these lists, so a change notification is enough to redraw
            // the wheels. A null adapter throws UninitializedPropertyAccessException, which the
            // catch swallows.
            ProvinceAdapter provinceAdapter = this.provinceAdapter;
            if (provinceAdapter != null) {
                provinceAdapter.notifyDataChanged();
                CityAdapter cityAdapter = this.cityAdapter;
                if (cityAdapter != null) {
                    cityAdapter.notifyDataChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cityAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("provinceAdapter");
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View findViewById = findViewById(R.id.area_wv_province);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.area_wv_province)");
        provinceView = (WheelView) findViewById;
        View findViewById2 = findViewById(R.id.area_wv_city);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.area_wv_city)");
        cityView = (WheelView) findViewById2;

        // Cancel closes the dialog without invoking the callback.
        findViewById(R.id.area_tv_cancel).setOnClickListener((View v) -> dismiss());
        // Save reports an analytics event, then builds the result. With province A and city B the
        // callback receives "A-B". If selectedCity is null, string concatenation yields "A-null".
        // With no province at all it receives the empty string. The dialog is dismissed whether or
        // not a listener is set.
        findViewById(R.id.area_tv_save).setOnClickListener((View v) -> {
            EventBuilder event = Analytics.INSTANCE.create(EventKey.zmsj_my);
            event.setEvent("update_persondata");
            event.setField("location");
            event.setState("fail");
            event.setAction("give_up");
            event.report();

            AreaCallback listener;
            if ((listener = this.listener) != null) {
                String province = selectedProvince;
                if (province != null) {
                    String provinceAndCity = province + '-' + selectedCity;
                    if (provinceAndCity == null) {
                        provinceAndCity = "";
                    }
                    listener.onConfirm(provinceAndCity);
                } else {
                    listener.onConfirm("");
                }
            }
            dismiss();

        });

        ViewUtilsKt.setAlphaOnTouch(findViewById(R.id.area_tv_cancel), findViewById(R.id.area_tv_save));
        // Listeners and adapters must be in place before loadProvinces runs, because it notifies
        // both adapters and the wheels must show the loaded data. Each null wheel check throws
        // UninitializedPropertyAccessException.
        WheelView wheelView = provinceView;
        if (wheelView != null) {
            wheelView.addChangingListener(this);
            WheelView wheelView1 = cityView;
            if (wheelView1 != null) {
                wheelView1.addChangingListener(this);
                ProvinceAdapter provinceAdapter = new ProvinceAdapter(getContext(),
                    provinces);
                this.provinceAdapter = provinceAdapter;
                WheelView wheelView2 = provinceView;
                if (wheelView2 != null) {
                    wheelView2.setViewAdapter(provinceAdapter);
                    CityAdapter cityAdapter = new CityAdapter(getContext(),
                        cities);
                    this.cityAdapter = cityAdapter;
                    WheelView wheelView3 = cityView;
                    if (wheelView3 != null) {
                        wheelView3.setViewAdapter(cityAdapter);
                        loadProvinces();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cityView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("provinceView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cityView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("provinceView");
        throw null;
    }

    @Override
    public void onChanged(@NonNull WheelView wheel, int oldValue, int newValue) {
        WheelView wheelView = provinceView;
        if (wheelView != null) {
            if (Intrinsics.areEqual(wheel, wheelView)) {
                selectedProvince = provinces.get(newValue).getName();
                // cities is cleared even when the new province has no city list. Such a province
                // leaves the city wheel empty and selectedCity set to the empty string.
                cities.clear();
                ArrayList<CityEntity> city = provinces.get(newValue).getCity();
                if (city != null) {
                    cities.clear();
                    cities.addAll(city);
                }
                // A fresh adapter over the same list, followed by a reset to item 0, keeps the
                // city wheel's position and selectedCity in step with the refilled list.
                CityAdapter cityAdapter = new CityAdapter(getContext(), cities);
                this.cityAdapter = cityAdapter;
                WheelView wheelView2 = cityView;
                if (wheelView2 != null) {
                    if (cityAdapter != null) {
                        wheelView2.setViewAdapter(cityAdapter);
                        WheelView wheelView3 = cityView;
                        if (wheelView3 != null) {
                            wheelView3.setCurrentItem(0);
                            selectedCity = cities.size() > 0 ? cities.get(0).getName() : "";
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cityView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cityAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("cityView");
                throw null;
            } else {
                // Changes from any wheel other than these two are ignored.
                WheelView wheelView4 = cityView;
                if (wheelView4 != null) {
                    if (Intrinsics.areEqual(wheel, wheelView4)) {
                        selectedCity = cities.get(newValue).getName();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("cityView");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("provinceView");
        throw null;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_area_select, null);
    }

    public final void setListener(@Nullable AreaCallback listener) {
        // checkNotNullParameter throws on a null argument, so a listener can be replaced but not
        // cleared.
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
