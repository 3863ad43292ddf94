package unnamed;

import android.content.Context;

import com.obdario.sj.mine.entity.ProvinceEntity;

import java.util.List;

/** Province names for the area wheel; reads the list the dialog refills. */
public final class ProvinceAdapter extends BasePickerAdapter {
    private final List<ProvinceEntity> provinces;

    public ProvinceAdapter(Context context, List<ProvinceEntity> provinces) {
        super(context);
        this.provinces = provinces;
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return provinces.get(index).getName();
    }
}
