/*
 * Serializable holder for a city's name and the list of area names under it.
 */
package com.obdario.sj.mine.entity;

import java.io.Serializable;
import java.util.List;

public final class CityEntity implements Serializable {

    public String name;
    public List<String> area;

    public final List<String> getArea() { return this.area; }
    public final String getName() { return this.name; }
}
