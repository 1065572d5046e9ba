/*
 * Serializes objects to JSON and parses JSON back with Gson, building a fresh Gson for each call.
 * The toJson overloads fill in defaults (no null serialization, default date pattern, no version,
 * all fields) and funnel into the six-argument variant. That variant configures a GsonBuilder and
 * hands it to the builder-taking variant, which does the write. The fromJson overloads converge on
 * the Class or Type variants, which apply the date pattern and parse. Failures do not propagate:
 * they print a stack trace and yield "{}", "[]" or null.
 */
package com.dorvatia.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 *
 */
public class JsonUtil {

	/**
	 * Returned for a null object and for failed serialization of anything that is not a
	 * collection, iterator, enumeration or array.
	 */
	public static final String EMPTY_JSON = "{}";

	public static final String EMPTY_JSON_ARRAY = "[]";

	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	public static final boolean DEFAULT_EXCLUDES_FIELDS_WITHOUT_EXPOSE = false;

	// Json 序列化
	// -------------------------------------

	public static String toJson(Object object){
		return toJson(object, null,
				false, null,
				null,DEFAULT_EXCLUDES_FIELDS_WITHOUT_EXPOSE);
	}

	public static String toJson(Object object,Type type){
		return toJson(object, type,
				false, null,
				null,DEFAULT_EXCLUDES_FIELDS_WITHOUT_EXPOSE);
	}

	public static String toJson(Object object,Type type, Double version){
		return toJson(object, type,
				false, version,
				null,DEFAULT_EXCLUDES_FIELDS_WITHOUT_EXPOSE);
	}

	public static String toJson(Object object,Type type,boolean excludesFieldsWithoutExpose){
		return toJson(object, type, false, null,
				null,excludesFieldsWithoutExpose);
	}

	public static String toJson(Object object, Type type, Double version,boolean excludesFieldsWithoutExpose){
		return toJson(object, type, false, version,
				null,excludesFieldsWithoutExpose);
	}

	public static String toJson(Object obj,boolean excludesFieldsWithoutExpose){
		return toJson(obj,null,false,null,null,excludesFieldsWithoutExpose);
	}

	public static String toJson(Object object,Type type,boolean serializeNulls,
			Double version,String dataPattern,boolean excludesFieldsWithoutExpose){
		if(object == null){
			return EMPTY_JSON;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		if (serializeNulls) {
			gsonBuilder.serializeNulls();
		}
		if(version!=null){
			gsonBuilder.setVersion(version);
		}
		String datePatternStr = Validator.isEmpty(dataPattern)?DEFAULT_DATE_PATTERN:dataPattern;
		gsonBuilder.setDateFormat(datePatternStr);
		if(excludesFieldsWithoutExpose){
			gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		}
		return toJson(object,type,gsonBuilder);
	}

	/**
	 * A null builder gives a default Gson with no date pattern. Passing type matters for generic
	 * values such as a List<Foo>, whose element type erasure would otherwise hide from Gson.
	 */
	public static String toJson(Object object,Type type,GsonBuilder gsonBuilder){
		if(object == null){
			return EMPTY_JSON;
		}
		Gson gson = null;
		if(gsonBuilder == null){
			gson = new Gson();
		}else{
			gson = gsonBuilder.create();
		}
		try {
			if(type == null){
				return gson.toJson(object);
			}else{
				return gson.toJson(object,type);
			}
		} catch (Exception e) {
			// The fallback still parses as JSON: collections, iterators, enumerations and arrays
			// get "[]", and anything else falls through to "{}".
			e.printStackTrace();
			if (object instanceof Collection || object instanceof Iterator || object instanceof Enumeration || object.getClass().isArray()) {
				return EMPTY_JSON_ARRAY;
			}
		}
		return EMPTY_JSON;
	}

	// Json 反序列化
	// -------------------------------------------

	public static <T> T fromJson(String json,Class<T> c){
		return fromJson(json, c, null);
	}

	public static <T> T fromJson(String json, Type type){
		return fromJson(json, type, null);
	}

	public static <T> T fromJson(String json,TypeToken<T> typeToken){
		return fromJson(json, typeToken, null);
	}

	/**
	 * Returns null both for empty input and for text Gson cannot parse into c, so the result alone
	 * does not tell the two apart.
	 */
	public static <T> T fromJson(String json, Class<T> c,String datePatternPar){
		if(Validator.isEmpty(json)){
			return null;
		}
		T t = null;
		GsonBuilder gsonBuilder = new GsonBuilder();
		String datePattern = Validator.isEmpty(datePatternPar)?DEFAULT_DATE_PATTERN:datePatternPar;
		gsonBuilder.setDateFormat(datePattern);
		Gson gson = gsonBuilder.create();
		try {
			t = gson.fromJson(json, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static <T> T fromJson(String json, Type type,String datePatternPar){
		if(Validator.isEmpty(json)){
			return null;
		}
		T t = null;
		GsonBuilder gsonBuilder = new GsonBuilder();
		String datePattern = Validator.isEmpty(datePatternPar)?DEFAULT_DATE_PATTERN:datePatternPar;
		gsonBuilder.setDateFormat(datePattern);
		Gson gson = gsonBuilder.create();
		try {
			t = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Unwraps the token so that generic targets such as new TypeToken<List<Foo>>(){} reach the
	 * Type variant.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken,String datePatternPar){
		return fromJson(json, typeToken.getType(), datePatternPar);
	}

	/**
	 * 判断是否为Json
	 */
	public static boolean isJSONValid(String jsonString) {
		// Accepts text that parses as either a JSON object or a JSON array. It returns false only
		// when both parsers throw JSONException, so a bare scalar such as "42" counts as invalid.
		try {
			new JSONObject(jsonString);
		} catch (JSONException ex) {
			try {
				new JSONArray(jsonString);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
}
