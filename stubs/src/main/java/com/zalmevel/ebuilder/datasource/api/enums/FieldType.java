// Stands in for com.zalmevel.ebuilder.datasource.api.enums.FieldType (outside code of the suite).
package com.zalmevel.ebuilder.datasource.api.enums;

public enum FieldType {
    ;
}
