/*
 * Keeps three indices into the province list and derives the current province, city and county
 * from them through null-tolerant lookups, so a missing list or an out-of-range index yields null
 * instead of throwing. Every change, whether from setSelectedItem or from a wheel through
 * onColumnChanged, goes through select. select clamps the indices, pushes them into the columns
 * with sync, then compares the old and new objects to decide whether to notify. hideProvince,
 * hideCounty's column and the weights take effect in createColumns, which runs once when the
 * content view is first built, so set them before that.
 */
package com.dorvatia.library.datepick.pick;

import android.app.Activity;
import android.view.View;

import com.dorvatia.library.datepick.entity.Area;
import com.dorvatia.library.datepick.entity.City;
import com.dorvatia.library.datepick.entity.County;
import com.dorvatia.library.datepick.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / county wheels over a parsed area list. Wheeling a column puts the columns
 * below it back to their first item. onAddressPicked is called whenever the picked place changes,
 * by a wheel or by setSelectedItem; the county is null when hidden or when the city has none.
 */
public class AddressPicker extends WheelPicker {
    /**
     * Held as passed, with no copy; every lookup reads this list directly.
     */
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private float[] columnWeights = {1f, 1f, 1f};
    /**
     * After select each index lies in 0..size-1 of its list; for an empty or null list clamp(x, 0,
     * -1) gives 0, and at() then returns null.
     */
    private int provinceIndex, cityIndex, countyIndex;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hide) { hideProvince = hide; }

    public void setHideCounty(boolean hide) { hideCounty = hide; }

    /** Relative widths of the province, city and county columns (used with setUseWeight(true)). */
    public void setColumnWeight(float... weights) {
        // At most three weights are copied; extra values are ignored and missing ones keep their
        // previous value, 1 by default.
        System.arraycopy(weights, 0, columnWeights, 0, Math.min(weights.length, 3));
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    /** Selects by name ("福建" also matches "福建省"); an unknown province keeps the current one, an unknown city or county picks the first. */
    public void setSelectedItem(String province, String city, String county) {
        // find returns -1 on a miss, so an unknown province falls back to the current index.
        int p = find(provinces, province);
        if (p < 0) p = provinceIndex;
        List<City> cities = cities(at(provinces, p));
        // Math.max turns a miss (-1) into 0, the first city; the county gets the same treatment on
        // the next line.
        int c = Math.max(0, find(cities, city));
        select(p, c, Math.max(0, find(counties(at(cities, c)), county)));
    }

    private static <T> T at(List<T> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Matches a prefix in either direction and returns the first hit in list order. Entries with a
     * null or empty name are skipped because an empty n would prefix-match every query.
     */
    private static int find(List<? extends Area> list, String name) {
        if (list == null || name == null || name.length() == 0) return -1;
        for (int i = 0; i < list.size(); i++) {
            String n = list.get(i).getAreaName();
            if (n != null && n.length() > 0 && (n.startsWith(name) || name.startsWith(n))) return i;
        }
        return -1;
    }

    private static List<City> cities(Province p) { return p == null ? null : p.getCities(); }

    private static List<County> counties(City c) { return c == null ? null : c.getCounties(); }

    private Province province() { return at(provinces, provinceIndex); }

    private City city() { return at(cities(province()), cityIndex); }

    /**
     * Returns null while the county column is hidden, even for a valid index, so the listener gets
     * null and county changes no longer count as a change in select.
     */
    private County county() { return hideCounty ? null : at(counties(city()), countyIndex); }

    /**
     * The old objects are captured before the indices move and compared by identity, so
     * reselecting the same place fires nothing. The province is clamped first because the city
     * range depends on it, and the city before the county.
     */
    private void select(int p, int c, int k) {
        Province oldProvince = province();
        City oldCity = city();
        County oldCounty = county();
        provinceIndex = clamp(p, 0, size(provinces) - 1);
        cityIndex = clamp(c, 0, size(cities(province())) - 1);
        countyIndex = clamp(k, 0, size(counties(city())) - 1);
        // Runs under the base class's syncing flag, so the setValue calls it makes do not loop
        // back into onColumnChanged.
        sync();
        if (onAddressPickListener != null && (oldProvince != province() || oldCity != city() || oldCounty != county())) {
            onAddressPickListener.onAddressPicked(province(), city(), county());
        }
    }

    @Override
    protected void createColumns() {
        // The province column is always added and only hidden with GONE, so columns[1] stays the
        // city. A hidden county column is never added, leaving columns[2] null.
        addColumn(0, columnWeights[0], null).setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        addColumn(1, columnWeights[1], null);
        if (!hideCounty) addColumn(2, columnWeights[2], null);
    }

    private static String[] names(List<? extends Area> list) {
        // An empty list becomes one blank row so that show sets maxValue 0 rather than -1,
        // matching the clamped index 0.
        if (size(list) == 0) return new String[]{""};
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).getAreaName();
        return names;
    }

    @Override
    protected void fillColumns() {
        show(columns[0], names(provinces), provinceIndex);
        show(columns[1], names(cities(province())), cityIndex);
        if (columns[2] != null) show(columns[2], names(counties(city())), countyIndex);
    }

    @Override
    protected void onColumnChanged(int index, int row) {
        if (index == 0) {
            // Only a real change of province resets city and county to row 0; the same row is
            // ignored. The city branch does the same for the county.
            if (row != provinceIndex) select(row, 0, 0);
        } else if (index == 1) {
            if (row != cityIndex) select(provinceIndex, row, 0);
        } else {
            select(provinceIndex, cityIndex, row);
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
