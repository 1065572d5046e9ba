package com.dorvatia.library.datepick.entity;

/**
 * Common part of the area beans read from assets/city.json: "areaName".
 */
public class Area {
    private String areaName;

    public String getAreaName() { return areaName; }

    public void setAreaName(String areaName) { this.areaName = areaName; }
}
