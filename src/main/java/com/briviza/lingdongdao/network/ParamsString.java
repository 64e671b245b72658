/*
 * Builds the parameter map that is sent with requests. The constructor fills fixed keys for
 * platform, channel, version, device id and token from Preferences and StringUtils, and callers
 * chain add for their own keys. getParam hands out the live map, so later add calls show up in it.
 */
package com.briviza.lingdongdao.network;

import android.content.Context;
import android.text.TextUtils;

import com.briviza.lingdongdao.utils.Preferences;
import com.briviza.lingdongdao.utils.StringUtils;

import java.util.HashMap;

/**
 * The common params sent with every request, plus the ones a caller adds.
 */
public class ParamsString {

    private final HashMap<String, String> param = new HashMap<>();

    public ParamsString(Context context) {
        // The first stored channel wins over the manifest's one.
        String channel = Preferences.INSTANCE.getAppChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = StringUtils.INSTANCE.getChannelName(context);
        }
        param.put("os", "android");
        // When neither the stored nor the manifest channel exists, an empty string is sent instead
        // of null.
        param.put("channel", channel == null ? "" : channel);
        param.put("version_code", String.valueOf(StringUtils.INSTANCE.getVersionCode(context)));
        param.put("version_name", StringUtils.INSTANCE.getVersionName(context));
        param.put("device_id", StringUtils.INSTANCE.getDeviceID(context));
        param.put("token", Preferences.INSTANCE.getToken(context));
    }

    /**
     * A key already in the map, common ones included, is overwritten, since the map holds one
     * value per key. Returns this so calls can be chained.
     */
    public ParamsString add(String key, String value) {
        param.put(key, value);
        return this;
    }

    public HashMap<String, String> getParam() {
        return param;
    }
}
