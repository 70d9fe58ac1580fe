/*
 * Turns asset files and manifest meta-data into SDK configuration, and creates plugin objects. A
 * lazily created singleton holds the type-to-class map. loadPluginInfo fills that map, and
 * initPlugin only reads it, so loadPluginInfo must run first or every plugin comes back null.
 * getSDKParams and getMetaData read fresh on each call and do not depend on the map. Each method
 * logs and swallows failures, returning an empty map, empty params, an empty Bundle or null rather
 * than throwing.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.melmetor.elvatix.utils.Logs;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 中的插件列表与开发者配置，并创建插件
 */
public class PluginFactory {
    private static final String PLUGIN_CONFIG = "jjyx_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "jjyx_developer_config.properties";
    private static PluginFactory instance;
    /**
     * 插件类型（1 账号，2 支付） -> 类名
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 解析 assets/jjyx_plugin_config.xml 的 <plugin type="1" name="类名"/>，文件不存在即没有插件
     */
    public void loadPluginInfo(Context context) {
        // Clearing first makes a reload replace earlier entries rather than merge with them. A
        // missing or unreadable asset leaves the map empty.
        supportedPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every parser event up to END_DOCUMENT. Only start tags named plugin are read,
            // at any nesting depth.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        // Surrounding spaces are trimmed, so type=" 2 " becomes key 2. A repeated
                        // type overwrites the earlier class name. A non-numeric type throws
                        // NumberFormatException, which the catch below handles, so parsing stops
                        // but entries already read are kept.
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                    }
                }
            }
        } catch (Exception e) {
            Logs.e("loadPluginInfo", e.toString());
        }
    }

    /**
     * 读取 assets/jjyx_developer_config.properties（UTF-8），读取失败时返回空参数
     */
    public SDKParams getSDKParams(Context context) {
        SDKParams params = new SDKParams();
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            Properties props = new Properties();
            // The UTF-8 reader is needed because Properties.load on a raw InputStream would decode
            // as ISO-8859-1. If load throws, nothing has been copied yet, so the result is either
            // every key or none.
            props.load(new InputStreamReader(in, "UTF-8"));
            for (String key : props.stringPropertyNames()) {
                params.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            Logs.e("getSDKParams", e.toString());
        }
        return params;
    }

    /**
     * application 的 meta-data，没有时返回空 Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest's application element has no meta-data entries.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            Logs.e("getMetaData", e.toString());
        }
        return new Bundle();
    }

    /**
     * 用 (Activity) 构造方法创建列出的插件，未列出或失败时返回 null
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // The listed class needs a constructor taking exactly Activity, and it receives
            // JJYXSDK's context. A missing class, a missing constructor, or a context that is not
            // an Activity all end in the catch and return null.
            return Class.forName(name).getDeclaredConstructor(Activity.class)
                    .newInstance(JJYXSDK.getInstance().getContext());
        } catch (Exception e) {
            Logs.e("initPlugin", name, e.toString());
            return null;
        }
    }
}
