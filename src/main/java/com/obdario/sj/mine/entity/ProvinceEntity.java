/*
 * Serializable holder for a province's name and its CityEntity list, forming a province, city and
 * area nesting.
 */
package com.obdario.sj.mine.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProvinceEntity implements Serializable {

    public String name;
    public ArrayList<CityEntity> city;

    public final ArrayList<CityEntity> getCity() { return this.city; }
    public final String getName() { return this.name; }
}
