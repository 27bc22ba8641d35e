// Stands in for com.zalmevel.teams.core.entity.IdGenerator (outside code of the suite).
package com.zalmevel.teams.core.entity;

public interface IdGenerator<T> {
}
