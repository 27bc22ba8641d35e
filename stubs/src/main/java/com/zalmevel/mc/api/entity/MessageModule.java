// Stands in for com.zalmevel.mc.api.entity.MessageModule of the suite (outside code).
package com.zalmevel.mc.api.entity;

public enum MessageModule {
    COMMON
}
