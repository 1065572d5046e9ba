/*
 * Reads rows of the region table in countries.db under DBManager.DB_PATH and returns them as
 * AreaInfo lists, filtered either by level or by parent id. Each query opens the database file,
 * copies every matching row into a new list, then closes the cursor and database before returning,
 * so the database field only holds the last connection opened.
 */
package com.dorvatia.library.address.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvatia.library.address.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressDao {

    private SQLiteDatabase database;
    private String ADDRESSTABLE = "region";
    private String ID = "id";
    private String UPID = "upid";
    private String NAME = "name";
    private String LEVEL = "level";

    /**
     * 根据地区等级查询地区信息
     */
    public List<AreaInfo> queryAreaByLevel(String level) {

        database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "countries.db", null);
        List<AreaInfo> areaList = new ArrayList<AreaInfo>();
        // The column order fixes the getString indexes below: 0 is id, 1 is upid, 2 is name; level
        // is copied from the argument.
        Cursor cursor = database.query(ADDRESSTABLE,
                new String[]{ID, UPID, NAME}, LEVEL + "=?",
                new String[]{level}, null, null, null, null);
        // A level with no rows gives an empty list rather than null.
        while (cursor != null && cursor.moveToNext()) {
            AreaInfo info = new AreaInfo();
            info.setId(cursor.getString(0));
            info.setUpid(cursor.getString(1));
            info.setName(cursor.getString(2));
            info.setLevel(level);
            areaList.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return areaList;
    }

    /**
     * 根据上级id查询地区信息
     */
    public List<AreaInfo> queryAreaByUpid(String upid) {

        database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "countries.db", null);
        List<AreaInfo> areaList = new ArrayList<AreaInfo>();
        // Here the second column is level rather than upid, and upid is filled in from the
        // argument instead.
        Cursor cursor = database.query(ADDRESSTABLE,
                new String[]{ID, LEVEL, NAME}, UPID + "=?",
                new String[]{upid}, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            AreaInfo info = new AreaInfo();
            info.setId(cursor.getString(0));
            info.setLevel(cursor.getString(1));
            info.setName(cursor.getString(2));
            info.setUpid(upid);
            areaList.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return areaList;
    }
}
