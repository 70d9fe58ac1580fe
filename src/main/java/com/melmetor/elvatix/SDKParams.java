/*
 * A string map filled by PluginFactory.getSDKParams from the properties asset. Callers read it by
 * key.
 */
package com.melmetor.elvatix;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者配置参数（jjyx_developer_config.properties），缺少的键 getString 返回 null
 */
public class SDKParams {
    private final Map<String, String> params = new HashMap<>();

    public boolean contains(String key) {
        // contains separates an absent key from one stored with a null value, which getString
        // alone cannot do.
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
