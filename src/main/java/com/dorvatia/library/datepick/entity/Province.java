package com.dorvatia.library.datepick.entity;

import java.util.ArrayList;
import java.util.List;

/** A province of city.json with its "cities". */
public class Province extends Area {
    private List<City> cities = new ArrayList<City>();

    public List<City> getCities() { return cities; }

    public void setCities(List<City> cities) { this.cities = cities; }
}
