// Stands in for the map component's answer (another service of the suite): for a geocoding request, the request URL
// under "url" (the caller sends it and reads the coordinates).
package com.zalmevel.component.map.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class MapApiResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private MapType mapType;

    private Map<String, Object> innerMap = new HashMap<>();

    /** The answer as read for a map type. */
    public MapApiResult getResult(MapType type) {
        MapApiResult result = new MapApiResult();
        result.setMapType(type);
        result.setInnerMap(new HashMap<>(innerMap));
        return result;
    }
}
