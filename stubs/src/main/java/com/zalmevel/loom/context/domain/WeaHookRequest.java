// Stands in for com.zalmevel.loom.context.domain.WeaHookRequest (outside code of the suite).
package com.zalmevel.loom.context.domain;

public interface WeaHookRequest {
}
