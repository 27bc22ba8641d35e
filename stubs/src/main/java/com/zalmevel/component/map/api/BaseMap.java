// Stands in for the map component's map of one provider (another service of the suite): the geocoding request URL of an
// address for the provider's service base and key.
package com.zalmevel.component.map.api;

import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BaseMap {

    private final String geocodeUrl;

    private final String keyParam;

    private final String key;

    public BaseMap(String geocodeUrl, String keyParam, String key) {
        this.geocodeUrl = geocodeUrl;
        this.keyParam = keyParam;
        this.key = key;
    }

    public MapApiResult geoCode(MapEntity entity) {
        String address = entity == null || entity.getAddress() == null ? "" : entity.getAddress();
        String url = geocodeUrl + (geocodeUrl.contains("?") ? "&" : "?") + "address="
                + URLEncoder.encode(address, StandardCharsets.UTF_8) + "&" + keyParam + "="
                + URLEncoder.encode(key == null ? "" : key, StandardCharsets.UTF_8);
        MapApiResult result = new MapApiResult();
        result.setMapType(entity == null ? null : entity.getMapType());
        result.getInnerMap().put("url", url);
        return result;
    }
}
