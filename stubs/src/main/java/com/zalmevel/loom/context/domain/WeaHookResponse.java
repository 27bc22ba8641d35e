// Stands in for com.zalmevel.loom.context.domain.WeaHookResponse (outside code of the suite).
package com.zalmevel.loom.context.domain;

public class WeaHookResponse {
}
