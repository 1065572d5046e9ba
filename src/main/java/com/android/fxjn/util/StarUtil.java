/*
 * Parses a star record from a JSON string into a Star, copying each top-level field only when its
 * key is present, so absent keys leave the Star's defaults. The album and messages values are read
 * as strings and turned into lists of maps by JsonConvertor.jsonArray2List. Each map then becomes
 * a Resource or ChatMessage through Util's converters. A JSONException discards the partly filled
 * object and returns null.
 */
package com.android.fxjn.util;

import android.text.TextUtils;

import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarUtil {

	/**
	 * Returns a full Star or null, never a partial one: for example "id":"abc" makes getLong
	 * throw, and the catch resets entity.
	 */
	public static Star jsonStarData(String jsonData) {
		Star entity = null;
		try {
			entity = new Star();
			JSONObject starObject = new JSONObject(jsonData);

			if (starObject.has("id")) {
				entity.setId(starObject.getLong("id"));
			}
			if (starObject.has("name")) {
				entity.setName(starObject.getString("name"));
			}
			if (starObject.has("sn")) {
				entity.setSn(starObject.getString("sn"));
			}
			if (starObject.has("brief")) {
				entity.setBrief(starObject.getString("brief"));
			}
			if (starObject.has("avatar")) {
				entity.setAvatar(starObject.getString("avatar"));
			}
			if (starObject.has("deathday")) {
				entity.setDeathday(starObject.getLong("deathday"));
			}
			if (starObject.has("birthday")) {
				entity.setBirthday(starObject.getLong("birthday"));
			}
			if (starObject.has("province")) {
				entity.setProvince(starObject.getString("province"));
			}
			if (starObject.has("city")) {
				entity.setCity(starObject.getString("city"));
			}
			if (starObject.has("album")) {
				// An empty album string skips setAlbum entirely, while a non-empty one always sets
				// a list, empty when the converter gives null or no entries; so "" leaves album
				// unset but "[]" sets an empty list.
				String json = starObject.getString("album");
				if (!TextUtils.isEmpty(json)) {
					List<Map<String, Object>> entries = JsonConvertor
							.jsonArray2List(json);
					List<Resource> album = new ArrayList<Resource>();
					if (entries != null && entries.size() > 0) {
						for (Map<String, Object> map : entries) {
							Resource res = new Resource();
							// Util converts the loosely typed map values; a missing key hands null
							// to the converter.
							res.setId(Util.getLong((map.get("id"))));
							res.setSn(Util.getString((map.get("sn"))));
							res.setData(Util.getString((map.get("data"))));
							album.add(res);
						}
					}
					entity.setAlbum(album);
				}
			}
			if (starObject.has("messages")) {
				// Same pattern as album: each entry's twelve keys are copied into a ChatMessage,
				// and an empty string leaves messages unset.
				String json = starObject.getString("messages");
				if (!TextUtils.isEmpty(json)) {
					List<Map<String, Object>> entries = JsonConvertor
							.jsonArray2List(json);
					List<ChatMessage> messages = new ArrayList<ChatMessage>();
					if (entries != null && entries.size() > 0) {
						for (Map<String, Object> map : entries) {
							ChatMessage msg = new ChatMessage();
							msg.setId(Util.getLong((map.get("id"))));
							msg.setMessageType(Util.getInt((map
									.get("messageType"))));
							msg.setChatroomId(Util.getLong((map
									.get("chatroomId"))));
							msg.setStarId(Util.getLong((map.get("starId"))));
							msg.setRespondingTo(Util.getLong((map
									.get("respondingTo"))));
							msg.setRespondingToUser(Util.getString((map
									.get("respondingToUser"))));
							msg.setSenderId(Util.getLong((map.get("senderId"))));
							msg.setTime(Util.getLong((map.get("time"))));
							msg.setSenderName(Util.getString((map
									.get("senderName"))));
							msg.setSenderAvatar(Util.getString((map
									.get("senderAvatar"))));
							msg.setMessage(Util.getString((map.get("message"))));
							msg.setSenderValid(Util.getInt((map
									.get("senderValid"))));
							messages.add(msg);
						}
					}
					entity.setMessages(messages);
				}
			}
			// The remaining fields are read with getInt, so non-numeric text throws and nulls the
			// whole result.
			if (starObject.has("bind")) {
				entity.setBind(starObject.getInt("bind"));
			}
			if (starObject.has("authority")) {
				entity.setAuthority(starObject.getInt("authority"));
			}
			if (starObject.has("candles")) {
				entity.setCandles(starObject.getInt("candles"));
			}
			if (starObject.has("myCandle")) {
				entity.setMyCandle(starObject.getInt("myCandle"));
			}
			if (starObject.has("allMessageCount")) {
				entity.setAllMessageCount(starObject.getInt("allMessageCount"));
			}
			if (starObject.has("myFlower")) {
				entity.setMyFlower(starObject.getInt("myFlower"));
			}
			if (starObject.has("noteCount")) {
				entity.setNoteCount(starObject.getInt("noteCount"));
			}
		} catch (JSONException e) {
			// Callers must handle the null returned after a parse failure.
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
