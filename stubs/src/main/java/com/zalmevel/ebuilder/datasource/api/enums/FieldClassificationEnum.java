// Stands in for com.zalmevel.ebuilder.datasource.api.enums.FieldClassificationEnum of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.enums;

public enum FieldClassificationEnum {
    CUSTOM
}
