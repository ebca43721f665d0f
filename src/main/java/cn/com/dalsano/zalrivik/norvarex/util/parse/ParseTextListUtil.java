/*
 * Turns JSON arrays of text entries into lists of TextBean, one bean per array slot, by calling
 * the single-object parser for each index. Nested side-bar and monitor data are handed to
 * ParseManguoBeanUtil and ParseMonitorUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseTextListUtil {

  /**
   * A null or empty array gives an empty list. A slot that is not an object still adds a bean with
   * default fields, because optJSONObject yields null there.
   */
  protected static List<TextBean> parseTextLists(JSONArray array) {
    List<TextBean> textBeanList = new ArrayList<TextBean>();
    if (array != null && array.length() > 0) {
      int length = array.length();
      for (int i = 0; i < length; i++) {
        textBeanList.add(parseTextList(array.optJSONObject(i)));
      }
    }
    return textBeanList;
  }

  protected static TextBean parseTextList(JSONObject jsonObject) {
    TextBean textBean = new TextBean();
    if (jsonObject != null) {
      // Any exception from the nested parsers is swallowed, so the bean keeps whatever fields were
      // set before it.
      try {
        textBean.setUrl(jsonObject.optString("url"));
        textBean.setContent(jsonObject.optString("content"));
        textBean.setId(jsonObject.optString("_id"));
        textBean.setStyle(jsonObject.optInt("style"));
        textBean.setMobileLinkOption(jsonObject.optInt("linkOption"));
        textBean.setIcon(jsonObject.optString("icon"));
        textBean.setMobileSideBar(ParseManguoBeanUtil.parseManguo(jsonObject.optJSONObject("sideBar")));
        textBean.setMonitorUrl(ParseMonitorUtil.jsonMonitors(jsonObject.optJSONArray("monitorUrl")));
      } catch (Exception e) {
      }
    }
    return textBean;
  }

  /**
   * Works the same way as parseTextLists: each slot becomes a TextBean through parseTextList.
   */
  protected static List<TextBean> parseDesc(JSONArray array) {
    List<TextBean> textBeen = new ArrayList<TextBean>();
    if (array != null && array.length() > 0) {
      int length = array.length();
      for (int i = 0; i < length; i++) {
        textBeen.add(parseTextList(array.optJSONObject(i)));
      }
    }
    return textBeen;
  }
}
