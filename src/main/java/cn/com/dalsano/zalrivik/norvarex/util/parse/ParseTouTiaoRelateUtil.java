/*
 * Reads the "androidRelate" object of a JSON response into a TouTiaoRelate holding the package
 * name, download link and tune-up link.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseTouTiaoRelateUtil implements IParseJson<TouTiaoRelate, JSONObject> {
  @Override
  public TouTiaoRelate parseData(JSONObject jsonObject) {
    TouTiaoRelate touTiaoRelate = new TouTiaoRelate();
    if (jsonObject != null) {
      // If "androidRelate" is absent, the call on null throws; the exception is swallowed and an
      // empty TouTiaoRelate is returned.
      try {
        JSONObject androidRelate = jsonObject.optJSONObject("androidRelate");
        touTiaoRelate.setPackageName(androidRelate.optString("package"));
        touTiaoRelate.setDownloadLink(androidRelate.optString("downloadLink"));
        touTiaoRelate.setTuneUpLink(androidRelate.optString("tuneUpLink"));
      } catch (Exception e) {
      }
    }
    return touTiaoRelate;
  }
}
