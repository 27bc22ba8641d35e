// Stands in for com.zalmevel.loom.context.domain.WeaHookCommonRequest (outside code of the suite).
package com.zalmevel.loom.context.domain;

public class WeaHookCommonRequest {
}
