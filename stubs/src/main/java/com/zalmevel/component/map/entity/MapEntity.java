// Stands in for the map component's request record (another service of the suite): the map and the address to locate.
package com.zalmevel.component.map.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private MapType mapType;

    private String address;
}
