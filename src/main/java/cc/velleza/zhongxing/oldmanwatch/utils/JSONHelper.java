/*
 * Wraps one shared Gson instance configured for the backend's date form, plus small conversion
 * helpers built on it. Dates are read either from a bare number of milliseconds or from a string
 * that NetHelper.parseDate turns into millisecond digits. parseArray reaches the same Gson from
 * two directions: from JSON text through a runtime array class, and from an org.json JSONArray one
 * element at a time. The boxing and escaping helpers prepare values for JSON text that callers
 * build by hand.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * JSON text of entities and arrays, in the backend's dialect: dates travel as ASMX dates
 * "/Date(ms)/".
 */
public class JSONHelper {

    /**
     * Shared by NetHelper and the entities: Date written as "/Date(ms)/", read back from that form
     * or from "yyyy-MM-dd HH:mm:ss" (see NetHelper.parseDate); an unreadable date becomes null.
     */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                    // getTime gives milliseconds since the epoch, so new Date(0) is written as
                    // "/Date(0)/".
                    return new JsonPrimitive("/Date(" + src.getTime() + ")/");
                }
            })
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // An object or array fails the whole parse, whereas an unreadable string only
                    // yields null.
                    if (!json.isJsonPrimitive()) {
                        throw new JsonParseException("The date should be a string value");
                    }
                    try {
                        // A bare number is taken as milliseconds: 1000 gives one second after the
                        // epoch.
                        if (json.getAsJsonPrimitive().isNumber()) {
                            return new Date(json.getAsLong());
                        }
                        // Long.parseLong expects parseDate to return the milliseconds as digits;
                        // any exception on the way makes the field null instead of failing the
                        // parse.
                        return new Date(Long.parseLong(NetHelper.parseDate(json.getAsString())));
                    } catch (Exception e) {
                        return null;
                    }
                }
            })
            .create();

    public static String toJSON(Object object) {
        // Because HTML escaping is disabled, characters such as < > & = ' are written as they are.
        return GSON.toJson(object);
    }

    /**
     * Same as toJSON; nested objects and lists are written out in full.
     */
    public static String toComplexJSON(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A JSON array text as an array of the given element type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) {
        // Array.newInstance(clazz, 0).getClass() gives the array class T[], for example
        // Foo[].class, which Gson then fills.
        return (T[]) GSON.fromJson(json, Array.newInstance(clazz, 0).getClass());
    }

    /**
     * A null array gives an empty list; JSON null elements become null entries, so positions are
     * kept.
     */
    public static <T> List<T> parseArray(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // A String item is quoted again with GSON.toJson so it parses as a JSON string; other
            // items become their JSON text through String.valueOf. For example, "abc" with
            // String.class becomes "\"abc\"" and then abc, and 5 becomes "5".
            list.add(item == null || item == org.json.JSONObject.NULL ? null : GSON.fromJson(item instanceof String ? GSON.toJson(item) : String.valueOf(item), clazz));
        }
        return list;
    }

    /**
     * True for types whose JSON form is a single value: primitives, their wrappers, strings.
     */
    public static boolean isSingle(Class<?> clazz) {
        // Character counts because it is written as a one-character string; CharSequence covers
        // String and StringBuilder.
        return clazz.isPrimitive()
                || Number.class.isAssignableFrom(clazz)
                || clazz == Boolean.class
                || clazz == Character.class
                || CharSequence.class.isAssignableFrom(clazz);
    }

    /**
     * Boxes a primitive array (byte[], int[], ...). With unsigned, bytes come out as the ints
     * 0-255, e.g. (byte) -1 gives 255. A null array gives an empty one.
     */
    public static Object[] primitiveTypeArrayToPackagedArray(Object primitiveArray, Class<?> elementType, boolean unsigned) {
        if (primitiveArray == null) {
            return new Object[0];
        }
        // Array.get boxes each element, so an int becomes an Integer.
        int length = Array.getLength(primitiveArray);
        Object[] result = new Object[length];
        for (int i = 0; i < length; i++) {
            Object value = Array.get(primitiveArray, i);
            if (unsigned && value instanceof Byte) {
                // & 0xFF widens to an int without the sign; only bytes change, so other element
                // types pass through unchanged even with unsigned set.
                value = ((Byte) value) & 0xFF;
            }
            result[i] = value;
        }
        return result;
    }

    /**
     * A JSON array literal of the elements, e.g. [1,255,0].
     */
    public static String arrayToString(Object[] array) {
        // A null array gives "[]".
        return GSON.toJson(array == null ? new Object[0] : array);
    }

    /**
     * The value with its backslashes and single quotes escaped, so that it stays inside its
     * single-quoted field of a hand-built JSON text; null stays null.
     */
    public static String escapeQuoted(String value) {
        // Backslashes are doubled first; otherwise the backslash put before each ' would be
        // doubled as well. For example, a'b\c becomes a\'b\\c.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
