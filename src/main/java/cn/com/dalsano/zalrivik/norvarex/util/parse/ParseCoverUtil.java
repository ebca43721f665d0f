/*
 * Filters a JSON array of media covers down to those whose fileType is "image", turning each into
 * a Cover with its type and src.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Cover;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCoverUtil implements IParseJson<List<Cover>, JSONArray> {

    /**
     * A null object throws inside the try and is caught, leaving the Cover unfilled.
     */
    private Cover parseCover(JSONObject object) {
        Cover cover = new Cover();
        try {
            cover.setFileType(object.optString("fileType"));
            cover.setSrc(object.optString("src"));
        } catch (Exception e) {
        }
        return cover;
    }

    @Override
    public List<Cover> parseData(JSONArray objects) {
        List<Cover> coverList = new ArrayList<>();
        if (objects != null && objects.length() > 0) {
            int size = objects.length();
            for (int i = 0; i < size; i++) {
                JSONObject coverObj = objects.optJSONObject(i);
                // Each element is parsed once just to read its type and again to build the kept
                // Cover. For example, [{"fileType":"video"},{"fileType":"image","src":"a.png"}]
                // yields one Cover, and a missing fileType gives "" and is skipped.
                String fileType = parseCover(coverObj).getFileType();
                if (!TextUtils.isEmpty(fileType)) {
                    if (fileType.equals("image")) {
                        coverList.add(parseCover(coverObj));
                    }
                }
            }
        }
        return coverList;
    }
}
