package com.melmetor.elvatix.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsonUtils {
    public static Gson gson = new GsonBuilder()
            .disableHtmlEscaping() // 特殊符号不编码
            .create();

    public static String toPrettyFormat(String json )
    {
        JsonParser parser = new JsonParser();
        // Input must be a JSON object; other JSON makes getAsJsonObject throw.
        JsonObject jsonObject = parser.parse ( json ).getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyJson = gson.toJson( jsonObject );
        return prettyJson;
    }

    public static String unicodeDecode(String string) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(string);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            string = string.replace(matcher.group(1), ch + "");
        }
        return string;
    }
}
