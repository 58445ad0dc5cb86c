package com.quaralia.frame.core.util2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class JsonUtil {

    public static Object fromJsonObject(JsonObject json, Class<?> clazz) {
        Gson gson = new Gson();
        try {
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
}
