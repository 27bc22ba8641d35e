// Stands in for com.zalmevel.mc.api.entity.MessageEvent of the suite (outside code).
package com.zalmevel.mc.api.entity;

public enum MessageEvent {
    VER_CODE
}
