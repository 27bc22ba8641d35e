// Stands in for the map component's request builder (another service of the suite).
package com.zalmevel.component.map.entity;

public class MapApiParam {

    private MapApiParam() {
    }

    public static MapEntity build(MapType mapType) {
        return new MapEntity().setMapType(mapType);
    }
}
