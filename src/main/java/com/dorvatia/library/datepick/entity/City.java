package com.dorvatia.library.datepick.entity;

import java.util.ArrayList;
import java.util.List;

/** A city of city.json with its "counties". */
public class City extends Area {
    private List<County> counties = new ArrayList<County>();

    public List<County> getCounties() { return counties; }

    public void setCounties(List<County> counties) { this.counties = counties; }
}
