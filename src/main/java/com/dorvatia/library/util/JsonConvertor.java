/*
 * Converts JSON text into plain Java maps and lists of various depths, and extracts an image URL
 * from one fixed response shape. getMap is the building block: getList and jsonArray2List call it
 * for each object in an array. Both searchJsonConvertor overloads call jsonArray2List once per
 * key. Nested values are parsed again from their toString() text instead of being used as JSON
 * objects. Each method catches its own parse errors and then returns null, or an empty or partly
 * filled collection, depending on the method.
 */
package com.dorvatia.library.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertor {

    /**
     * Map的解析，不能解析map里的map<br/>
     *
     * @return map
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map<String, Object> getMap(String data) {
        JSONObject dataJsonObject;
        Map<String, Object> tempMap = null;
        try {
            // A parse failure leaves tempMap null, so callers get null rather than an empty map.
            dataJsonObject = new JSONObject(data);
            String key = null;
            Iterator iterator = dataJsonObject.keys();
            // 创建一个map，可以自动按照key值的字符排序
            tempMap = new TreeMap<String, Object>();
            // Values are stored as org.json returns them, so nested objects stay JSONObject or
            // JSONArray. The TreeMap sorts keys by string order, e.g. "b", "a", "B" iterate as
            // "B", "a", "b".
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                Object object = dataJsonObject.get(key);
                tempMap.put(key, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    /**
     * Map的解析
     *
     * @return map
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map<String, String> getTreeMap(String data) {
        JSONObject dataJsonObject;
        Map<String, String> tempMap = null;
        try {
            dataJsonObject = new JSONObject(data);
            String key = null;
            Iterator iterator = dataJsonObject.keys();
            // 创建一个map，可以自动按照key值的字符排序
            tempMap = new TreeMap<String, String>();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                Object object = dataJsonObject.get(key);

                // Every value is flattened with toString(), e.g. 5 becomes "5", true becomes
                // "true", and a nested object becomes its JSON text.
                tempMap.put(key, object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    /**
     * key - map - map
     */
    public static HashMap<String, Map<String, Object>> getMapInMapInMap(String data,String putKey) {
        JSONObject dataJsonObject;
        try {
            dataJsonObject = new JSONObject(data);

            // A missing putKey returns null, and so does any parse error.
            if (dataJsonObject.has(putKey)){
                /* from json */
                String json = dataJsonObject.get(putKey).toString();
                // The value is parsed again from its text, so it must be a JSON object; an array
                // or scalar throws, and the method returns null.
                dataJsonObject = new JSONObject(json);

                Iterator iterator = dataJsonObject.keys();
                String key = null;

                HashMap<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    json = dataJsonObject.get(key).toString();
                    // Each value under putKey must be an object, e.g. {"p":{"a":{"x":1}}} with
                    // putKey "p" gives {a={x=1}}.
                    JSONObject valueJsonObject = new JSONObject(json);
                    /* mapInMap */
                    Iterator iteratorInMap = valueJsonObject.keys();
                    // Inner maps are HashMaps, so unlike getMap their key order is unspecified.
                    Map<String, Object> mapInMap = new HashMap<String, Object>();
                    while (iteratorInMap.hasNext()) {
                        String keyInMap = (String) iteratorInMap.next();
                        Object valueInMap = valueJsonObject.get(keyInMap);
                        mapInMap.put(keyInMap, valueInMap);
                    }
                    map.put(key, mapInMap);
                }

                return map;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param requestPara
     *            包含一个大括号{}，{key:[{key:value,key:value....}, {...}, ....]}
     */
    public static List<Map<String, Object>> getList(String data,
                                                    String requestPara) {
        // The list is created before parsing, so a failure still returns a non-null list.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try {
            JSONObject object = new JSONObject(data);
            // getJSONArray throws when the key is missing or not an array; the catch then returns
            // whatever was built so far.
            JSONArray array = object.getJSONArray(requestPara);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be an object; getMap turns it into a key-sorted TreeMap,
                // parsed again from the element's text.
                list.add(getMap(array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 例如：List<Map<String, Object>>
     */
    public static List<Map<String, Object>> jsonArray2List(String jsonObjStr) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONArray array;
        try {
            // A string that is not an array leaves the list empty; an element that is not an
            // object stops the loop and keeps the maps added before it.
            array = new JSONArray(jsonObjStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(getMap(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }
        return list;
    }

    /**
     * 例如：List<String>
     */
    public static List<String> getStringList(String jsonObjStr) {

        List<String> stringList = new ArrayList<String>();
        JSONArray array;

        try {
            array = new JSONArray(jsonObjStr);
            for (int i = 0; i < array.length(); i++) {

                // Because i always equals the current size, add(i, ...) appends; numbers and
                // nested values are stored as their text.
                stringList.add(i, array.get(i).toString());
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }

        return stringList;
    }

    /**
     * 搜索相关页面json解析 用json的关键字做key值的标识
     *
     * @param jsonObjStr
     *            json字符串
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(
            String jsonObjStr) {
        // LinkedHashMap keeps keys in the order the JSONObject iterator yields them.
        Map<String, List<Map<String, Object>>> map = new LinkedHashMap<String, List<Map<String, Object>>>();
        try {
            JSONObject obj = new JSONObject(jsonObjStr);
            Iterator<String> iterator = obj.keys();
            String key = null;

            while (iterator.hasNext()) {

                key = iterator.next();
                // Each value reaches jsonArray2List as text, so a value that is not an array maps
                // to an empty list instead of failing, e.g. {"a":[{"x":1}],"b":2} gives a=[{x=1}]
                // and b=[].
                map.put(key, jsonArray2List(obj.get(key).toString()));
            }

        } catch (JSONException e) {
            e.getStackTrace();
        }

        return map;
    }

    /**
     * 搜索相关页面json解析
     *
     * @param jsonObjStr
     *            json字符串
     * @param requestPara
     *            map对应json中的key，value对应其下的jsonarray
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(
            String jsonObjStr, String requestPara) {

        Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
        try {
            JSONObject tmpJson = new JSONObject(jsonObjStr);

            // Without requestPara the result is an empty HashMap, not null as in getMapInMapInMap.
            if (tmpJson.has(requestPara)) {
                String json = tmpJson.get(requestPara).toString();
                // The value under requestPara must be an object whose values are arrays of
                // objects; each array becomes a list of TreeMaps.
                tmpJson = new JSONObject(json);

                Iterator<String> iterator = tmpJson.keys();
                String key = null;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    map.put(key,
                            jsonArray2List(tmpJson.get(key).toString()));
                }
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }

        return map;
    }

    /**
     * Map中有Map，
     *
     * @param data
     *            {key_1:{key_1_1:[{value_1_1_1}， {value_1_1_2}]， key_1_2: [{value_1_2_1}，
     *            {value_1_2_2}]}
     */
    public static HashMap<String, Map<String, Object>> getMapInMapMap(
            String data, String putKey) {

        JSONObject dataJsonObject;
        try {

            dataJsonObject = new JSONObject(data);

            // A missing putKey, or any parse error, returns null.
            if (dataJsonObject.has(putKey)) {

                String json = dataJsonObject.get(putKey).toString();
                dataJsonObject = new JSONObject(json);

                Iterator iterator = dataJsonObject.keys();
                String key = null;

                HashMap<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    json = dataJsonObject.get(key).toString();

                    // Values under putKey must be arrays here, e.g. {"p":{"k":[{"a":1},{"a":2}]}}.
                    JSONArray array = new JSONArray(json);

                    for (int i = 0; i < array.length(); i++) {
                        /* from json */
                        Object object = array.get(i);

                        JSONObject keyValJsonobj = new JSONObject(
                                object.toString());

                        /* mapInMap */
                        Iterator iteratorInMap = keyValJsonobj.keys();
                        Map<String, Object> mapInMap = new HashMap<String, Object>();
                        while (iteratorInMap.hasNext()) {
                            String keyInMap = (String) iteratorInMap.next();
                            Object valueInMap = keyValJsonobj.get(keyInMap);
                            mapInMap.put(keyInMap, valueInMap);
                        }
                        // put runs once per array element under the same key, so the last element
                        // wins: the example above gives {k={a=2}}, and an empty array leaves k
                        // absent.
                        map.put(key, mapInMap);
                    }

                }

                return map;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取相应的头像地址
     */
    public static String getHeadImage(String data) {
        String bitmapUrl = null;
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(data);
            // Expects data to hold an object with userInfo and its face array; any missing key
            // throws, and the method returns null.
            String dataStr = jsonobject.getString("data");
            jsonobject = new JSONObject(dataStr);
            String userInfoStr = jsonobject.getString("userInfo");
            JSONObject userInfoJson = new JSONObject(userInfoStr);
            // Default host, used when data has no imageUrl.
            String httpPrefix = "192.168.0.193";
            String faceArryStr = userInfoJson.getString("face");
            // imageUrl 位于 data 对象中，而不是 userInfo 中
            if (jsonobject.has("imageUrl")) {
                httpPrefix = jsonobject.getString("imageUrl");
            }
            JSONArray jsonArray = new JSONArray(faceArryStr);
            // Only the first face entry is used; an empty array leaves the result null.
            int index = 0;
            if (index < jsonArray.length()) {
                bitmapUrl = "http://" + httpPrefix + "/"
                        + jsonArray.getString(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bitmapUrl;
    }

}
