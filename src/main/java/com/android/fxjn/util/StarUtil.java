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
	 * Every key is optional, and a missing key leaves the Star's default. Any JSONException
	 * returns null rather than a partly filled Star.
	 */
	public static Star jsonStarData(String jsonData) {
		Star entity = null;
		try {
			if (entity == null) {
				entity = new Star();
			}
			JSONObject obj = new JSONObject(jsonData);

			// has() is true for a JSON null too. getLong and getInt throw on null or non-numeric
			// values, which makes the whole result null.
			if (obj.has("id")) {
				entity.setId(obj.getLong("id"));
			}
			if (obj.has("name")) {
				entity.setName(obj.getString("name"));
			}
			if (obj.has("sn")) {
				entity.setSn(obj.getString("sn"));
			}
			if (obj.has("brief")) {
				entity.setBrief(obj.getString("brief"));
			}
			if (obj.has("avatar")) {
				entity.setAvatar(obj.getString("avatar"));
			}
			if (obj.has("deathday")) {
				entity.setDeathday(obj.getLong("deathday"));
			}
			if (obj.has("birthday")) {
				entity.setBirthday(obj.getLong("birthday"));
			}
			if (obj.has("province")) {
				entity.setProvince(obj.getString("province"));
			}
			if (obj.has("city")) {
				entity.setCity(obj.getString("city"));
			}
			if (obj.has("album")) {
				// getString turns a nested array into its JSON text, which jsonArray2List parses
				// again.
				String json = obj.getString("album");
				// An empty album value leaves album unset. A value that parses to no entries sets
				// an empty list instead.
				if (!TextUtils.isEmpty(json)) {
					List<Map<String, Object>> listM = JsonConvertor
							.jsonArray2List(json);
					List<Resource> temp = new ArrayList<Resource>();
					if (listM != null && listM.size() > 0) {
						for (Map<String, Object> map : listM) {
							Resource res = new Resource();
							res.setId(Util.getLong((map.get("id"))));
							res.setSn(Util.getString((map.get("sn"))));
							res.setData(Util.getString((map.get("data"))));
							temp.add(res);
						}
					}
					entity.setAlbum(temp);
				}
			}
			// Messages follow the same rules as album: an empty value leaves the field unset, and
			// no entries gives an empty list.
			if (obj.has("messages")) {
				String json = obj.getString("messages");
				if (!TextUtils.isEmpty(json)) {
					List<Map<String, Object>> listM = JsonConvertor
							.jsonArray2List(json);
					List<ChatMessage> temp = new ArrayList<ChatMessage>();
					if (listM != null && listM.size() > 0) {
						for (Map<String, Object> map : listM) {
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
							temp.add(msg);
						}
					}
					entity.setMessages(temp);
				}
			}
			if (obj.has("bind")) {
				entity.setBind(obj.getInt("bind"));
			}
			if (obj.has("authority")) {
				entity.setAuthority(obj.getInt("authority"));
			}
			if (obj.has("candles")) {
				entity.setCandles(obj.getInt("candles"));
			}
			if (obj.has("myCandle")) {
				entity.setMyCandle(obj.getInt("myCandle"));
			}
			if (obj.has("allMessageCount")) {
				entity.setAllMessageCount(obj.getInt("allMessageCount"));
			}
			if (obj.has("myFlower")) {
				entity.setMyFlower(obj.getInt("myFlower"));
			}
			if (obj.has("noteCount")) {
				entity.setNoteCount(obj.getInt("noteCount"));
			}
		} catch (JSONException e) {
			// Fields already parsed are dropped and null is returned.
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
