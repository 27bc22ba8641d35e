// Stands in for com.zalmevel.ebuilder.datasource.api.entity.LogicField (outside code of the suite).
package com.zalmevel.ebuilder.datasource.api.entity;

public class LogicField {
}
