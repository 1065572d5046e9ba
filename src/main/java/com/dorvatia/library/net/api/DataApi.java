/*
 * Sends the app's account, memorial, message, gift and payment requests to the server and reports
 * each outcome through a callback. Each request method first builds the request fields. It then
 * passes them, with an FXCallback, to a static NewsService method, stores the returned Retrofit
 * Call in a new EMRequest, and returns that EMRequest. The FXCallback adapts the result for the
 * caller's callback. Most methods pass the raw response body on, tagged with a DataEventType id
 * when the callback is a ReIdCallback. A few parse a JSON envelope of "s", "d" and "m" first. One
 * instance is shared through getInstance.
 */
package com.dorvatia.library.net.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Feedback;
import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.net.callback.FXCallback;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.net.callback.ReMsgCallback;
import com.dorvatia.library.net.event.DataEventType;
import com.dorvatia.library.net.generator.EMRequest;
import com.dorvatia.library.net.service.NewsService;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;
import com.dorvatia.library.util.TypeConverter;
import com.dorvatia.library.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 数据类
 */
public class DataApi implements IDataApi {
    /**
     * Log tag, used only when addStarComm and updateStar log the outgoing Star JSON.
     */
    private String TAG = DataApi.class.getSimpleName();
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully built DataApi, not a half-constructed one.
     */
    private static volatile IDataApi sInstance = null;

    /**
     * Private, so code outside the class can only reach the shared instance through getInstance.
     */
    private DataApi() {
    }

    /**
     * Double-checked locking. The unlocked test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance. The result is typed as the IDataApi interface.
     */
    public static IDataApi getInstance() {
        if (sInstance == null) {
            synchronized (DataApi.class) {
                if (sInstance == null) {
                    sInstance = new DataApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EMRequest registerOrLoginByMobile(String phoneNumber) {
        // Takes no callback from the caller, and both FXCallback handlers below do nothing, so the
        // returned EMRequest is the caller's only link to this request.
        EMRequest emRequest = new EMRequest();
        Call<String> httpCall = NewsService.getRegisterOrLoginByMobileInfo(phoneNumber, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {

            }
        });
        // Storing the Call in the EMRequest is what lets the caller reach the request after this
        // method returns. The same three steps of building an EMRequest, calling NewsService and
        // storing the Call repeat in each request method below.
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }


    /**
     * 手机号登录或注册
     */
    @Override
    public EMRequest phoneVerCodeLoginOrRegister(String phone, String authCode, final ReCallback reCallback) {
        // The body goes to ReCallback.onSuccess without being read, so any status it carries is
        // for the caller to parse. Only the FXCallback failure path produces the fixed
        // registration-failure text.
        EMRequest emRequest = new EMRequest();
        Call<String> httpCall = NewsService.getPhoneVerCodeLoginOrRegister(phone, authCode, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("注册失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest chuandiUserInfo(Activity activity, String name, String sex, String brief, String picture, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Maps the sex text to a code. "男" gives 1 and "女" gives 2, while null, empty or any other
        // text keeps 0. For example, sex "女" sends 2, and sex "unknown" sends 0.
        int sexCode = 0;
        if (!TextUtils.isEmpty(sex) && sex.equals("男")) {
            sexCode = 1;
        } else if (!TextUtils.isEmpty(sex) && sex.equals("女")) {
            sexCode = 2;
        }
        // Edits the shared AccountManager.mUser in place, not a copy. The new sex, name and brief
        // therefore stay on that object whether the request succeeds or fails, and other code
        // reading mUser sees them at once. mUser must be non-null here, or the setters throw
        // before any request is made.
        User user = AccountManager.mUser;
        user.setSex(sexCode);
        user.setName(name);
        user.setBrief(brief);
        // The whole edited user goes out as Gson JSON, with the picture string passed as a
        // separate argument.
        Call<String> httpCall = NewsService.chuandiUserInfo(activity, new Gson().toJson(user), picture, new FXCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // Success is tagged TYPE_PERSON_INFO_SETTING and carries the raw body, with no
                // status check.
                reCallback.onSuccess(DataEventType.TYPE_PERSON_INFO_SETTING, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("设置用户信息失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest updateUser(User user, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The given User is sent whole as Gson JSON, and Gson leaves out null fields by default.
        // Unlike chuandiUserInfo, this does not touch AccountManager.mUser.
        Call<String> httpCall = NewsService.updateUser(new Gson().toJson(user), new FXCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.UPDATEUSER, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("修改用户信息失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest updateUserAvatar(String picPath, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The file at picPath is read into a string here, before the request is built, so the read
        // runs inside this method call. The extension goes to NewsService first and the image
        // string second, the reverse of the argument order in uploadImage.
        String strImg = TypeConverter.GetImageStr(picPath);
        Call<String> httpCall = NewsService.updateUserAvatar(Util.getExtensionName(picPath), strImg, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // Success is tagged UPDATEUSERAVATOR and carries the raw body.
                reCallback.onSuccess(DataEventType.UPDATEUSERAVATOR, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("修改用户头像失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getListMyStar(final ReCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The raw body goes to ReCallback.onSuccess with no event id. Failures give a generic
        // list-loading text.
        Call<String> httpCall = NewsService.getListMyStar(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取列表数据失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    /**
     * 上传逝者信息
     */
    @Override
    public EMRequest addStarComm(String name, String deathDate, String birthDate, String picture,
                                 String brief, List<String> albumUrls, String province, String city,
                                 final ReCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Builds a Star from the form fields. The name and avatar are always set, even when null
        // or empty. The brief, province and city are set only when non-empty, so otherwise Star
        // keeps whatever it starts with.
        Star star = new Star();
        star.setName(name);
        star.setAvatar(picture);
        if (!TextUtils.isEmpty(brief)) {
            star.setBrief(brief);
        }
        // A date that fails to parse is ignored, and the field keeps the value Star starts with.
        // Dates must look like "2001.03.15" (yyyy.MM.dd).
        if (!TextUtils.isEmpty(deathDate)) {
            try {
                star.setDeathday(DateUtils.stringToLong(deathDate, "yyyy.MM.dd"));
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(birthDate)) {
            try {
                star.setBirthday(DateUtils.stringToLong(birthDate, "yyyy.MM.dd"));
            } catch (Exception e) {
            }
        }
        // The album is always set. A null or empty albumUrls list yields an empty album, and each
        // string becomes one Resource in the given order.
        List<Resource> list = new ArrayList<Resource>();
        list.clear();
        if (albumUrls != null && albumUrls.size() > 0) {
            for (String s : albumUrls) {
                Resource resource = new Resource();
                resource.setData(s);
                list.add(resource);
            }
        }
        star.setAlbum(list);
        if (!TextUtils.isEmpty(province)) {
            star.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            star.setCity(city);
        }
        // Gson omits null fields by default, so unset text fields are absent from the JSON rather
        // than sent as null.
        String starStr = new Gson().toJson(star);
        // When getBirthday() returns 0, the "birthday" key is removed from the JSON, so the server
        // gets no birthday instead of 0. For example, an empty birthDate with Star holding 0
        // yields JSON without "birthday". The deathday gets no such step and is sent even when 0.
        // If re-parsing throws, the unmodified Gson string is sent.
        if (star.getBirthday() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(starStr);
                jsonObject.remove("birthday");
                starStr = null;
                starStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "starStr--------------" + starStr);
        // The request sends the possibly trimmed starStr, not the Star object.
        Call<String> httpCall = NewsService.addStarComm(starStr, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // The body is an envelope: "s" is the status, "d" the data and "m" the message.
                // getString turns a numeric 0 into "0", so both forms count as success, with "d"
                // (empty when absent). A failure without "m" gets the generic text. An empty body
                // fires neither callback.
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("s")) {
                            String s = jsonObject.getString("s");
                            if (s != null && s.equals("0")) {
                                reCallback.onSuccess(jsonObject.optString("d"));
                            } else {
                                String msg = jsonObject.optString("m");
                                reCallback.onFail(TextUtils.isEmpty(msg) ? "上传逝者信息失败" : msg);
                            }
                        } else {
                            // A body with no "s" key is reported as malformed data, not as
                            // success.
                            reCallback.onFail("数据异常");
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON ends up here with the parse-failure text.
                        reCallback.onFail("数据解析失败");
                    }
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("上传逝者信息失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    /**
     * 更新逝者信息
     */
    @Override
    public EMRequest updateStar(long id, String name, String deathDate, String birthDate, String picture,
                                String brief, List<String> albumUrls, String province, String city,
                                final ReCallback reCallback) {
        // Builds the Star exactly as addStarComm does, with the same rules for empty fields,
        // dates, album and a zero birthday. It adds the id that picks which record the server
        // changes.
        EMRequest emRequest = new EMRequest();
        Star star = new Star();
        star.setId(id);
        star.setName(name);
        star.setAvatar(picture);
        if (!TextUtils.isEmpty(brief)) {
            star.setBrief(brief);
        }
        if (!TextUtils.isEmpty(deathDate)) {
            try {
                star.setDeathday(DateUtils.stringToLong(deathDate, "yyyy.MM.dd"));
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(birthDate)) {
            try {
                star.setBirthday(DateUtils.stringToLong(birthDate, "yyyy.MM.dd"));
            } catch (Exception e) {
            }
        }
        List<Resource> list = new ArrayList<Resource>();
        list.clear();
        if (albumUrls != null && albumUrls.size() > 0) {
            for (String s : albumUrls) {
                Resource resource = new Resource();
                resource.setData(s);
                list.add(resource);
            }
        }
        star.setAlbum(list);
        if (!TextUtils.isEmpty(province)) {
            star.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            star.setCity(city);
        }
        String starStr = new Gson().toJson(star);
        // The same birthday removal as addStarComm: a zero birthday leaves the key out of the
        // JSON.
        if (star.getBirthday() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(starStr);
                jsonObject.remove("birthday");
                starStr = null;
                starStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "starStr--------------" + starStr);
        Call<String> httpCall = NewsService.updateStar(starStr, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // Uses the same envelope handling as addStarComm.
                String body = response.body();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("s")) {
                            String s = jsonObject.getString("s");
                            if (s != null && s.equals("0")) {
                                reCallback.onSuccess(jsonObject.optString("d"));
                            } else {
                                String msg = jsonObject.optString("m");
                                // The failure texts are the ones addStarComm uses, so an update
                                // failure reads as an upload failure to the user.
                                reCallback.onFail(TextUtils.isEmpty(msg) ? "上传逝者信息失败" : msg);
                            }
                        } else {
                            reCallback.onFail("数据异常");
                        }
                    } catch (Exception e) {
                        reCallback.onFail("数据解析失败");
                    }
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("上传逝者信息失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest uploadImage(final String picPath, final int whichImage, final ReCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Reads the file at picPath into a string inside this call. The image string goes first
        // and the extension second.
        String strImg = TypeConverter.GetImageStr(picPath);
        Call<String> httpCall = NewsService.uploadImages(strImg, Util.getExtensionName(picPath), new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String body = response.body();
                // A null or empty body fires neither callback.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("s")) {
                            String s = jsonObject.getString("s");
                            if (s != null && s.equals("0")) {
                                String data = jsonObject.optString("d");
                                if (!TextUtils.isEmpty(data)) {
                                    // whichImage 2 wraps the address in a one-key JSON object
                                    // keyed by the local path, which pairs the address with the
                                    // file it came from. For example, picPath "a.jpg" with d
                                    // "img1" gives {"a.jpg":"img1"}. Any other whichImage value
                                    // passes d on as it is.
                                    if (whichImage == 2) {
                                        JSONObject jobj = new JSONObject();
                                        jobj.put(picPath, data);
                                        data = jobj.toString();
                                    }
                                    reCallback.onSuccess(data);
                                } else {
                                    // Success without an image address can't be used.
                                    reCallback.onFail("数据异常");
                                }
                            } else {
                                String msg = jsonObject.optString("m");
                                reCallback.onFail(TextUtils.isEmpty(msg) ? "上传逝者头像失败" : msg);
                            }
                        } else {
                            reCallback.onFail("数据异常");
                        }
                    } catch (Exception e) {
                        reCallback.onFail("数据解析失败");
                    }
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                // The text depends on Util.checkNetworkState at the moment of failure. A false
                // result gives the weak-network text, and a true result gives the upload-failure
                // text.
                if (!Util.checkNetworkState()) {
                    reCallback.onFail("网络不给力");
                } else {
                    reCallback.onFail("上传逝者头像失败");
                }
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest unbindStar(long id, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Success is tagged UNBINDSTAR with the raw body. bindStar below mirrors this with
        // BINDSTAR.
        Call<String> httpCall = NewsService.unbindStar(id, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.UNBINDSTAR, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("取消关注失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest bindStar(long id, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The body is not checked, so any status inside it is for the caller to read.
        Call<String> httpCall = NewsService.bindStar(id, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.BINDSTAR, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("关注失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getUserDetail(long id, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The id is forwarded as given, and success is tagged GETUSERDETAIL.
        Call<String> httpCall = NewsService.getUserDetail(id, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETUSERDETAIL, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取用户详情失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest queryRecentStar(int limit, long id, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The limit and id are forwarded unchanged. The result comes back under QUERYSTARMESSAGE,
        // and failures report the candle-and-message list text.
        Call<String> httpCall = NewsService.queryRecentStar(limit, id, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.QUERYSTARMESSAGE, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取蜡烛和留言列表失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest queryRecentPM(int limit, long id, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Same shape as queryRecentStar, but the result is tagged QUERYPRIVATEMSG.
        Call<String> httpCall = NewsService.queryRecentPM(limit, id, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.QUERYPRIVATEMSG, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取私信列表失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest deleteStar(long starId, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Success is tagged DELETESTAR with the raw body. Failures report the text for deleting a
        // memorial hall.
        Call<String> httpCall = NewsService.deleteStar(starId, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.DELETESTAR, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("删除纪念馆失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getStarDetail(long starId, int pageSize, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Sends only a pageSize. The paged variants below add the page amount, the start page and
        // message-type filters.
        Call<String> httpCall = NewsService.getStarDetail(starId, pageSize, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETSTARDETAIL, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取纪念馆详情失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getStarDetailPaged(long starId, int pageSize, int pageAmount, int startPage, List<Integer> messageTypes, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Calls NewsService.getStarDetailPaged2 and tags the result GETSTARDETAILPAGED, exactly as
        // getStarDetailPaged2 does. The two methods therefore send the same request and report the
        // same id.
        Call<String> httpCall = NewsService.getStarDetailPaged2(starId, pageSize, pageAmount, startPage, messageTypes, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETSTARDETAILPAGED, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取纪念馆详情失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getStarDetailPaged2(long starId, int pageSize, int pageAmount, int startPage, List<Integer> messageTypes, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // messageTypes is forwarded as given. The request, the event id and the failure text are
        // the same as in getStarDetailPaged.
        Call<String> httpCall = NewsService.getStarDetailPaged2(starId, pageSize, pageAmount, startPage, messageTypes, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETSTARDETAILPAGED, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取纪念馆详情失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listMyMessages(int pageSize, int pageAmount, int startPage, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The paging values are passed through unchanged, and success is tagged LISTMYMESSAGE.
        Call<String> httpCall = NewsService.listMyMessages(pageSize, pageAmount, startPage, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.LISTMYMESSAGE, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取我的繁星列表失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listNoteOfStar(long starId, long lastId, long lastTime, int count, final boolean isFirst, final ReMsgCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Uses ReMsgCallback, whose success method is onSucess and whose failure method is
        // failure. isFirst is never sent to the server. It is only handed back with the body.
        // lastId, lastTime and count go to the service unchanged.
        Call<String> httpCall = NewsService.listNoteOfStar(starId, lastId, lastTime, count, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSucess(DataEventType.LISTNOTEOFSTAR, isFirst, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.failure("获取留言列表数据失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest searchStar(String key, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The key is forwarded with no empty check, and success is tagged SEARCHSTAR.
        Call<String> httpCall = NewsService.searchStar(key, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.SEARCHSTAR, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("搜索数据失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getLastCandleGlobal(final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Takes no parameters, and success is tagged GETLASTCANDLEGLOBAL.
        Call<String> httpCall = NewsService.getLastCandleGlobal(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETLASTCANDLEGLOBAL, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取最新蜡烛失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest lightUp(long starId, boolean lit, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The lit flag is forwarded as given, and success is tagged LIGHTUP.
        Call<String> httpCall = NewsService.lightUp(starId, lit, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.LIGHTUP, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("点蜡烛失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest publishGift(long starId, long giftItemId, int giftItemCount, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Reports success under LIGHTUP, the same id lightUp uses. A handler that switches on the
        // id therefore sees a gift result the same way as a candle result.
        Call<String> httpCall = NewsService.publishGift(starId, giftItemId, giftItemCount, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.LIGHTUP, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("送礼物失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getUserGift(final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Also reports LIGHTUP, like lightUp and publishGift, so the id alone does not tell these
        // three apart.
        Call<String> httpCall = NewsService.getUserGift(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.LIGHTUP, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("获取已有礼物失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest addFeedback(Feedback feedback, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The Feedback object is sent whole as Gson JSON, and success is tagged FEEDBACK.
        Call<String> httpCall = NewsService.addFeedback(new Gson().toJson(feedback), new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.FEEDBACK, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("反馈失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    /**
     * 留言
     */
    @Override
    public EMRequest publishNote(long starId, long lastMessageTime, ChatMessage message, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The message goes out as Gson JSON together with starId and lastMessageTime.
        Call<String> httpCall = NewsService.publishNote(starId, lastMessageTime, new Gson().toJson(message), new FXCallback<String>() {

            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // Stricter than the pass-through methods. A null or empty body, a missing "s", an
                // "s" other than "0", a missing "d" or any parse error all give the same failure
                // text. Unlike addStarComm, an empty body does report a failure here.
                try {
                    String body = response.body();
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("s")) {
                            // For example, the body {"s":0,"d":"5"} makes getString return "0" for
                            // "s" and "5" for "d", so onSuccess receives PUBLISHNOTE and "5".
                            String s = jsonObject.getString("s");
                            if (TextUtils.isEmpty(s) || !s.equals("0")) {
                                reCallback.onFail("留言失败");
                                return;
                            }
                            if (jsonObject.has("d")) {
                                String d = jsonObject.getString("d");
                                // When "d" exists but is empty, neither callback fires. On success
                                // the caller gets only the "d" text, not the whole body.
                                if (!TextUtils.isEmpty(d)) {
                                    reCallback.onSuccess(DataEventType.PUBLISHNOTE, d);
                                }

                            } else {
                                reCallback.onFail("留言失败");
                            }

                        } else {
                            reCallback.onFail("留言失败");
                        }
                    } else {
                        reCallback.onFail("留言失败");
                    }
                } catch (Exception e) {
                    reCallback.onFail("留言失败");
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("留言失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getChatroomPaged(long chatroomId, int pageSize, int pageAmount, int startPage, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Success is tagged GETCHATROOMPAGED with the raw body. Any failure is reported as the
        // weak-network text whatever its cause, and the same holds for queryChatroomWith,
        // getAppUpdate and publishPM.
        Call<String> httpCall = NewsService.getChatroomPaged(chatroomId, pageSize, pageAmount, startPage, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETCHATROOMPAGED, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("网络不好");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest queryChatroomWith(long chatterId, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Success is tagged QUERYCHATROOMWITH with the raw body.
        Call<String> httpCall = NewsService.queryChatroomWith(chatterId, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.QUERYCHATROOMWITH, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("网络不好");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getAppUpdate(final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // Takes no parameters, and success is tagged GETAPPUPDATE.
        Call<String> httpCall = NewsService.getAppUpdate(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.GETAPPUPDATE, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("网络不好");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }


    @Override
    public EMRequest publishPM(long chatroomId, long lastMessageTime, ChatMessage message, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The message is sent as Gson JSON. Unlike publishNote, the reply body is passed on
        // unchecked under PUBLISHPM.
        Call<String> httpCall = NewsService.publishPM(chatroomId, lastMessageTime, new Gson().toJson(message), new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(DataEventType.PUBLISHPM, response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("网络不好");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest signInUp(final int type, String qqOpenId, String qqAccessToken, String qqAppId, String wxCode,
                              String wxOpenId, String wxAccessToken, String wxAppCode, String phone, String msgCode,
                              String username, String password, String weiboId, String weiboAccessToken, final ReIdCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // final, so the anonymous FXCallback can read it. Type 1 gives the QQ id, type 2 the Weibo
        // id, and any other value, 0 included, the WeChat id.
        final int successId;
        if (type == 1) {
            successId = DataEventType.QQSIGNINUP; //qq
        } else if (type == 2) {
            successId = DataEventType.WEIBOSIGNINUP; //微博
        } else {
            successId = DataEventType.WECHATSIGNINUP; //微信
        }
        // All credential fields are forwarded whatever type is. Type only picks the success id
        // here and the failure text in loginFailure.
        Call<String> httpCall = NewsService.signInUp(qqOpenId, qqAccessToken, qqAppId, wxCode, wxOpenId, wxAccessToken, wxAppCode, phone, msgCode, username, password, weiboId, weiboAccessToken, new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // A null response or body goes straight to failure without any attempt to parse
                // it.
                if (response == null || response.body() == null) {
                    loginFailure(type, reCallback);
                    return;
                }
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A parsed body fires onSuccess only when "s" is "0" and "d" is non-empty. In
                    // that case "d" goes to AccountUtil.handleUserInfo before the caller is told,
                    // so whatever it sets up is in place when onSuccess runs. The caller gets only
                    // the fixed text "成功", never the body. Any other reply is a login failure.
                    if (jsonObject != null && jsonObject.has("s")) {
                        String s = Util.getString(jsonObject.getString("s"));
                        if (!TextUtils.isEmpty(s) && s.equals("0") && jsonObject.has("d")) {
                            String d = jsonObject.getString("d");
                            if (!TextUtils.isEmpty(d)) {
                                AccountUtil.handleUserInfo(d);
                                reCallback.onSuccess(successId, "成功");
                            } else {
                                loginFailure(type, reCallback);
                            }
                        } else {
                            loginFailure(type, reCallback);
                        }
                    } else {
                        loginFailure(type, reCallback);
                    }
                } catch (Exception e) {
                    loginFailure(type, reCallback);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                // Transport failures get the same type-based text as bad replies.
                loginFailure(type, reCallback);
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listHistoryStar(final ReCallback reCallback) {
        EMRequest emRequest = new EMRequest();
        // The raw body goes to ReCallback with no event id. This method and the list, delete,
        // shop, pay and share methods after it report failure as a generic request-failed text.
        // The ones after it pass the FXCallback first and their own arguments after it.
        Call<String> httpCall = NewsService.getHistoryStar(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        });
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listLastestStar(final ReCallback reCallback, int num) {
        EMRequest emRequest = new EMRequest();
        // num goes to the service after the callback, with no range check.
        Call<String> httpCall = NewsService.getLastestStar(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, num);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listRandomStar(final ReCallback reCallback, int page, int count) {
        EMRequest emRequest = new EMRequest();
        // page and count are forwarded in that order, unchanged.
        Call<String> httpCall = NewsService.getListRandom(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, page, count);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest deleteMsg(final ReCallback reCallback, long msgId) {
        EMRequest emRequest = new EMRequest();
        // msgId is forwarded unchanged, and any status in the body is for the caller to read.
        Call<String> httpCall = NewsService.deleteMsg(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, msgId);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest listShopItems(final ReCallback reCallback, int productType) {
        EMRequest emRequest = new EMRequest();
        // productType is forwarded as given.
        Call<String> httpCall = NewsService.listShopItem(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, productType);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest requestPay(final ReCallback reCallback, String appId, Map<Integer, Integer> orderSheet) {
        EMRequest emRequest = new EMRequest();
        // appId and orderSheet are forwarded unchanged. The map is passed as given, with no check for
        // empty or zero quantities.
        Call<String> httpCall = NewsService.requestPay(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, appId, orderSheet);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    @Override
    public EMRequest getShareTitle(final ReCallback reCallback, long starId) {
        EMRequest emRequest = new EMRequest();
        // starId is forwarded, and the raw body comes back through onSuccess.
        Call<String> httpCall = NewsService.getShareTitle(new FXCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                reCallback.onSuccess(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                reCallback.onFail("请求失败");
            }
        }, starId);
        emRequest.setRawRequest(httpCall);
        return emRequest;
    }

    /**
     * Maps type to a failure text: 0 gives WeChat, 1 gives QQ and 2 gives Weibo. Any other type
     * fires no callback at all, although signInUp maps such a type to the WeChat success id. Type
     * 3, for example, can report success but never reports a failure. In this class it is called
     * only from signInUp.
     */
    public void loginFailure(int type, ReIdCallback reCallback) {
        if (type == 0) {
            reCallback.onFail("微信登陆失败，请重试");
        } else if (type == 1) {
            reCallback.onFail("QQ登陆失败，请重试");
        } else if (type == 2) {
            reCallback.onFail("微博登陆失败，请重试");
        }
    }
}
