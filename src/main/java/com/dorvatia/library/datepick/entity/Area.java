package com.dorvatia.library.datepick.entity;

/**
 * Common part of the area beans read from assets/city.json: "areaId" and "areaName".
 */
public class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() { return areaId; }

    public void setAreaId(String areaId) { this.areaId = areaId; }

    public String getAreaName() { return areaName; }

    public void setAreaName(String areaName) { this.areaName = areaName; }

    @Override
    public String toString() { return areaName; }
}
