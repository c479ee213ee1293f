/*
 * Turns JSON array text into a list of the type given by a Gson TypeToken; it prints the error and
 * returns null instead of throwing when parsing fails.
 */
package com.symezo.subjectwyc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    @SuppressWarnings("unchecked")
    public static List<?> parseJsonList(String json, TypeToken<?> typeToken) {
        List<?> list = null;
        try {
            Gson gson = new GsonBuilder().create();
            list = gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
