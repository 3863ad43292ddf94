/*
 * Feeds the area wheel with the cities of one province, read by index from the list it was given.
 */
package unnamed;

import android.content.Context;

import com.obdario.sj.mine.entity.CityEntity;

import java.util.List;

/** City names of the chosen province for the area wheel. */
public final class CityAdapter extends BasePickerAdapter {
    private final List<CityEntity> cities;

    public CityAdapter(Context context, List<CityEntity> cities) {
        super(context);
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // The wheel passes indexes from 0 up to getItemCount() minus one.
        return cities.get(index).getName();
    }
}
