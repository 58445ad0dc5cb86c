/*
 * Gson helpers that turn JSON trees or strings into beans or field values. Failures differ:
 * fromJsonObject and parseList return null, getField returns an empty string, and fromJsonArray
 * skips elements whose class cannot be instantiated.
 */
package com.quaralia.frame.core.util2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static Object fromJsonObject(JsonObject json, Class<?> clazz) {
        Gson gson = new Gson();
        try {
            // clazz needs a public no-arg constructor; the instance is discarded and only its
            // class reaches Gson.
            Class<?> beanClass = clazz.newInstance().getClass();
            Object bean = gson.fromJson(json.toString(), beanClass);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList fromJsonArray(JsonArray jsonArray, Class<?> clazz, String convertField) {
        ArrayList list = new ArrayList();
        Gson gson = new Gson();
        for (JsonElement json : jsonArray) {
            Object bean = null;
            // Each element must be an object whose convertField value is an object; otherwise the
            // exception here, outside the try, propagates.
            String data = json.getAsJsonObject().get(convertField).getAsJsonObject().toString();
            try {
                bean = gson.fromJson(data, clazz.newInstance().getClass());
                list.add(bean);
                continue;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
          
                Log.w("Erroc", "解析错误!");
         
        }
        return list;
    }

    /**
     * 读取JSON字符串中某个字段的值，取不到时返回""
     */
    public static String getField(String json, String field) {
        try {
            JsonElement value = new JsonParser().parse(json).getAsJsonObject().get(field);
            // A missing key or JSON null gives ""; an object or array makes getAsString throw,
            // which the catch also turns into "".
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解析JSON数组字符串为对象列表，格式不对时返回null
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<T>();
            // Non-array input or any element Gson cannot map yields null, never a partial list.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(new Gson().fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            Log.w("JsonUtil", "解析错误!");
            return null;
        }
    }
}
