package cn.com.norvarex.common.interf;

/**
 * Parses an input (a JSON string, JSONObject or JSONArray) into a result.
 */
public interface IParseJson<R, I> {

    R parseData(I input);
}
