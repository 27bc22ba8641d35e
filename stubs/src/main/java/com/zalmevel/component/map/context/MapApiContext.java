// Stands in for the map component's provider maps (another service of the suite). The geocoding services are the
// providers' own; their base URLs are the settings component.map.<provider>-geocode-url (system properties), with the
// providers' public addresses when not set.
package com.zalmevel.component.map.context;

import com.zalmevel.component.map.api.BaseMap;

public class MapApiContext {

    private MapApiContext() {
    }

    private static String url(String provider, String defaultUrl) {
        return System.getProperty("component.map." + provider + "-geocode-url", defaultUrl);
    }

    public static BaseMap getBaiduContext(String key) {
        return new BaseMap(url("baidu", "https://api.map.baidu.com/geocoding/v3/?output=json"), "ak", key);
    }

    public static BaseMap getGaodeContext(String key) {
        return new BaseMap(url("gaode", "https://restapi.amap.com/v3/geocode/geo"), "key", key);
    }

    public static BaseMap getTencentContext(String key) {
        return new BaseMap(url("tencent", "https://apis.map.qq.com/ws/geocoder/v1/"), "key", key);
    }

    public static BaseMap getGoogleContext(String key) {
        return new BaseMap(url("google", "https://maps.googleapis.com/maps/api/geocode/json"), "key", key);
    }
}
