/*
 * Wraps Gson to turn objects and lists into JSON and back. All methods share one default Gson
 * instance except toJsonList, which builds a new one on each call.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    public static Gson gson = new GsonBuilder().create();

    public static <T> String toJsonList(List<T> list) {
        return new Gson().toJson(list);
    }

    /**
     * The text must be a top-level JSON array. An object or invalid text throws instead of
     * returning a list, and each element is then converted to cls.
     */
    public static <T> List<T> fromJsonList(String str, Class<T> cls) {
        JsonArray jsonArray = new com.google.gson.JsonParser().parse(str).getAsJsonArray();
        List<T> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static <T> T fromJson(String str, Class<T> cls) {
        return gson.fromJson(str, cls);
    }

    /**
     * If serialization fails, the error is logged and callers get "{}" instead of an exception.
     */
    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            LogUtil.error("JsonParser", "quinn" + e);
            return "{}";
        }
    }
}
