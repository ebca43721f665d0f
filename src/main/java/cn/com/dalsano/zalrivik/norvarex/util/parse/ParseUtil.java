/*
 * Parses live-stream messages and responses from JSON strings into domain beans: hot-data
 * messages, tag lists, goods balls and anchor details. Public entry points build a JSONObject or
 * JSONArray from the string and hand nested objects to private helpers and to ParseAdsBallUtil,
 * ParseQoptionsUtil and ParseCustomizeDisplayDateUtil. Parse failures are passed to the report
 * object of LiveOsManager.sLivePlatform rather than thrown, so callers get a partly filled or
 * empty bean. Most methods return a new empty bean for an empty string, while jsonLiveGoodsBall
 * and jsonAnchor return null.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveAnchorMessage;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodBallResult;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {

  /**
   * Reports whether a message's "type" asks to add a tag. "showTag" and "adsTag" give true;
   * "deleteTag", any other type, an empty string or unparsable JSON give false.
   */
  public static boolean isAddTag(String message) {
    if (TextUtils.isEmpty(message)) {
      return false;
    }
    try {
      JSONObject object = new JSONObject(message);
      String type = object.optString("type");
      if (!TextUtils.isEmpty(type) && type.equals("showTag")) {
        return true;
      }
      if (!TextUtils.isEmpty(type) && type.equals("adsTag")) {
        return true;
      }
      if (!TextUtils.isEmpty(type) && type.equals("deleteTag")) {
        return false;
      }
    } catch (Exception e) {
      
    }
    return false;
  }


  /**
   * Fills type, lotteryId and msg. The msg object goes through jsonLiveHotDataMsg, the variant
   * without "ads" or display-date handling.
   */
  public static LiveHotData jsonLiveHotData(String json) {
    LiveHotData hotData = new LiveHotData();
    if (TextUtils.isEmpty(json)) {
      return hotData;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      hotData.setType(jsonObject.optString("type"));
      hotData.setLotteryId(jsonObject.optString("lotteryId"));
      hotData.setMsg(jsonLiveHotDataMsg(jsonObject.optJSONObject("msg")));
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }

    return hotData;
  }

  /**
   * Reads the same top-level fields as jsonLiveHotData, but the msg object goes through
   * jsonAdsLiveHotDataMsg. That variant also reads the "ads" key, the android and done flags, and
   * the display dates.
   */
  public static LiveHotData jsonAdsLiveHotData(String json) {
    LiveHotData hotData = new LiveHotData();
    if (TextUtils.isEmpty(json)) {
      return hotData;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      hotData.setLotteryId(jsonObject.optString("lotteryId"));
      hotData.setType(jsonObject.optString("type"));
      hotData.setMsg(jsonAdsLiveHotDataMsg(jsonObject.optJSONObject("msg")));
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return hotData;
  }

  /**
   * Fields are set in order, so an exception from a nested parser leaves the later fields at their
   * defaults. A null msg gives an empty MsgBean.
   */
  private static MsgBean jsonLiveHotDataMsg(JSONObject msg) {
    MsgBean msgBean = new MsgBean();
    if (msg != null) {
      try {
        msgBean.set__v(msg.optString("__v"));
        msgBean.setX(msg.optString("x"));
        msgBean.setY(msg.optString("y"));
        // The duration is read from the "ex" key; optInt yields 0 when it is absent.
        msgBean.setDuration(msg.optInt("ex"));
        msgBean.setWidth(msg.optString("width"));
        msgBean.setHeight(msg.optString("height"));
        msgBean.setUser(msg.optString("user"));
        msgBean.setEnd(msg.optBoolean("isEnd"));
        msgBean.setPlatformId(msg.optString("platformId"));
        msgBean.setModified(msg.optString("modified"));
        msgBean.setCreated(msg.optString("created"));
        msgBean.setAnimation(msg.optInt("animation"));
        msgBean.setScreenType(msg.optInt("screenType"));
        msgBean.setId(msg.optString("_id"));
        // The close time comes from "closeBtnAppear", 0 when the key is absent.
        msgBean.setCloseTime(msg.optInt("closeBtnAppear"));
        msgBean.setDeleted(msg.optBoolean("isDeleted"));
        ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
        msgBean.setBall(parseAdsBallUtil.parseData(msg.optJSONObject("ball")));
        ParseQoptionsUtil parseQoptionsUtil = new ParseQoptionsUtil();
        msgBean.setQoptions(parseQoptionsUtil.parseData(msg.optJSONArray("qoptions")));
        msgBean.setAdvertise(msg.optBoolean("isAdvertise"));
      } catch (Exception e) {
        LiveOsManager.sLivePlatform.getReport().report(e);
      }
    }
    return msgBean;
  }


  /**
   * Parses a JSON array string in which each slot is an ads-style msg. A non-object slot still
   * adds an empty MsgBean. A string that is not a JSON array is reported and gives an empty list.
   */
  public static List<MsgBean> jsonAdsLiveHotDataMsgs(String json) {
    List<MsgBean> msgs = new ArrayList<MsgBean>();
    if (TextUtils.isEmpty(json)) {
      return msgs;
    }
    try {
      JSONArray array = new JSONArray(json);
      if (array.length() > 0) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
          msgs.add(jsonAdsLiveHotDataMsg(array.optJSONObject(i)));
        }
      }
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return msgs;
  }


  private static MsgBean jsonAdsLiveHotDataMsg(JSONObject msg) {
    MsgBean msgBean = new MsgBean();
    if (msg != null) {
      try {
        msgBean.set__v(msg.optString("__v"));
        msgBean.setX(msg.optString("x"));
        msgBean.setY(msg.optString("y"));
        msgBean.setDuration(msg.optInt("ex"));
        msgBean.setWidth(msg.optString("width"));
        msgBean.setEnd(msg.optBoolean("isEnd"));
        msgBean.setHeight(msg.optString("height"));
        msgBean.setUser(msg.optString("user"));
        msgBean.setCreated(msg.optString("created"));
        msgBean.setPlatformId(msg.optString("platformId"));
        msgBean.setModified(msg.optString("modified"));
        msgBean.setId(msg.optString("_id"));
        msgBean.setDeleted(msg.optBoolean("isDeleted"));
        msgBean.setCloseTime(msg.optInt("closeBtnAppear"));
        msgBean.setAndroid(msg.optBoolean("android"));
        msgBean.setScreenType(msg.optInt("screenType"));
        msgBean.setDone(msg.optBoolean("isDone"));
        msgBean.setAnimation(msg.optInt("animation"));
        // "ads" wins over "ball" when both keys are present. With neither key, the ball stays
        // unset.
        if (msg.has("ads")) {
          ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
          msgBean.setBall(parseAdsBallUtil.parseData(msg.optJSONObject("ads")));
        } else if (msg.has("ball")) {
          ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
          msgBean.setBall(parseAdsBallUtil.parseData(msg.optJSONObject("ball")));
        }
        ParseQoptionsUtil parseQoptionsUtil = new ParseQoptionsUtil();
        msgBean.setQoptions(parseQoptionsUtil.parseData(msg.optJSONArray("qoptions")));
        ParseCustomizeDisplayDateUtil customizeDisplayDateUtil = new ParseCustomizeDisplayDateUtil();
        msgBean.setDisplayDates(customizeDisplayDateUtil.parseData(msg.optJSONArray("customizeDisplayDate")));
        msgBean.setAdvertise(msg.optBoolean("isAdvertise"));
      } catch (Exception e) {
        LiveOsManager.sLivePlatform.getReport().report(e);
      }
    }
    return msgBean;
  }

  /**
   * Works like jsonAdsLiveHotDataMsgs, but each slot goes through jsonLiveHotDataMsg, so "ads"
   * keys and display dates are ignored.
   */
  public static List<MsgBean> jsonTagLiveHotDataMsgs(String json) {
    List<MsgBean> msgs = new ArrayList<MsgBean>();
    if (TextUtils.isEmpty(json)) {
      return msgs;
    }
    try {
      JSONArray array = new JSONArray(json);
      if (array.length() > 0) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
          msgs.add(jsonLiveHotDataMsg(array.optJSONObject(i)));
        }
      }
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return msgs;
  }

  /**
   * Returns null for an empty string, unlike most parsers here. Otherwise the result comes from
   * "result", and goodsBall holds one AdsOrBallBean per slot of "goodsBall", or an empty list when
   * that array is missing.
   */
  public static LiveGoodsBall jsonLiveGoodsBall(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    LiveGoodsBall liveGoodsBall = new LiveGoodsBall();
    try {
      JSONObject jsonObject = new JSONObject(json);
      liveGoodsBall.setResult(jsonLiveGoodBallResult(jsonObject.optJSONObject("result")));
      JSONArray array = jsonObject.optJSONArray("goodsBall");
      List<AdsOrBallBean> mAdsOrBallBeen = new ArrayList<AdsOrBallBean>();
      if (array != null) {
        if (array.length() > 0) {
          int size = array.length();
          ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
          AdsOrBallBean ballBean;
          for (int i = 0; i < size; i++) {
            ballBean = parseAdsBallUtil.parseData(array.optJSONObject(i));
            mAdsOrBallBeen.add(ballBean);
          }
        }
      }
      liveGoodsBall.setGoodsBall(mAdsOrBallBeen);
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return liveGoodsBall;
  }

  /**
   * 解析接口
   */
  public static LiveGoodsBall parseGoodsList(String message) {
    // Only the top-level "list" array is read, as strings. getJSONArray throws when "list" is
    // missing; the exception is reported and the lists stay unset.
    LiveGoodsBall liveGoodsBall = new LiveGoodsBall();
    if (TextUtils.isEmpty(message)) {
      return liveGoodsBall;
    }
    try {
      JSONObject jsonObject = new JSONObject(message);
      JSONArray array = jsonObject.getJSONArray("list");
      if (array != null && array.length() > 0) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
          // optString turns non-string slots into their text form; for example, the number 5
          // becomes "5".
          list.add(array.optString(i));
        }
        liveGoodsBall.setLists(list);
      }
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return liveGoodsBall;
  }

  /**
   * Reads an update message nested under "msg": its "list" array becomes the string list and its
   * "ball" object becomes the ball bean. A missing "msg" throws before anything is set. A missing
   * "ball" throws after the list is stored, so the list survives and the exception is reported.
   */
  public static LiveGoodsBall updateLiveGoodsBall(String message) {
    LiveGoodsBall liveGoodsBall = new LiveGoodsBall();
    if (TextUtils.isEmpty(message)) {
      return liveGoodsBall;
    }
    try {
      JSONObject jsonObject = new JSONObject(message);
      JSONObject msg = jsonObject.getJSONObject("msg");
      JSONArray array = msg.optJSONArray("list");
      if (array != null && array.length() > 0) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
          list.add(array.optString(i));
        }
        liveGoodsBall.setLists(list);
      }
      JSONObject ballObject = msg.getJSONObject("ball");
      if (ballObject == null) {
        return liveGoodsBall;
      }
      ParseAdsBallUtil parseAdsBallUtil = new ParseAdsBallUtil();
      liveGoodsBall.setBallBean(parseAdsBallUtil.parseData(ballObject));
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return liveGoodsBall;
  }

  /**
   * Copies _id, user and __v, with __v read as an int here rather than as the string used in
   * MsgBean. It always sets a list, which is empty when "list" is absent.
   */
  private static LiveGoodBallResult jsonLiveGoodBallResult(JSONObject result) {
    LiveGoodBallResult liveGoodBallResult = new LiveGoodBallResult();
    if (result != null) {
      try {
        liveGoodBallResult.setId(result.optString("_id"));
        liveGoodBallResult.setUser(result.optString("user"));
        liveGoodBallResult.setV(result.optInt("__v"));
        List<String> strings = new ArrayList<String>();
        JSONArray array = result.optJSONArray("list");
        if (array != null && array.length() > 0) {
          int length = array.length();
          for (int i = 0; i < length; i++) {
            strings.add(array.optString(i));
          }
        }
        liveGoodBallResult.setList(strings);
      } catch (Exception e) {
        LiveOsManager.sLivePlatform.getReport().report(e);
      }
    }
    return liveGoodBallResult;
  }

  /**
   * Returns null for an empty string. Otherwise it fills a LiveAnchorMessage from the top-level
   * keys; parse errors are reported and the bean is returned as far as it got.
   */
  public static LiveAnchorMessage jsonAnchor(String data) {
    if (TextUtils.isEmpty(data)) {
      return null;
    }
    LiveAnchorMessage anchor = new LiveAnchorMessage();
    try {
      JSONObject jsonObject = new JSONObject(data);
      anchor.setId(jsonObject.optString("_id"));
      anchor.setUsername(jsonObject.optString("username"));
      anchor.setPlatformUserId(jsonObject.optString("platformUserId"));
      anchor.setPlatformId(jsonObject.optString("platformId"));
      anchor.setOperator(jsonObject.optString("operator"));
      anchor.setModified(jsonObject.optString("modified"));
      anchor.setCreated(jsonObject.optString("created"));
      // The "operator" string and the "isOperator" boolean go to two different setOperator
      // overloads.
      anchor.setOperator(jsonObject.optBoolean("isOperator"));
      anchor.setBanned(jsonObject.optBoolean("isBanned"));
      anchor.setV(jsonObject.optString("__v"));
      anchor.setToken(jsonObject.optString("token"));
    } catch (Exception e) {
      LiveOsManager.sLivePlatform.getReport().report(e);
    }
    return anchor;
  }
}
