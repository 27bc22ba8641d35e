// Stands in for com.zalmevel.component.map.entity.MapType of the suite (outside code).
package com.zalmevel.component.map.entity;

public enum MapType {
    BAIDU, GAODE, GOOGLE, TENCENT
}
