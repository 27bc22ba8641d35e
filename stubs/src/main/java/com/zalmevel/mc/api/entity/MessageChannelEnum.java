// Stands in for com.zalmevel.mc.api.entity.MessageChannelEnum of the suite (outside code).
package com.zalmevel.mc.api.entity;

public enum MessageChannelEnum {
    SMS
}
