// Stands in for com.zalmevel.ebuilder.datasource.api.enums.SourceType (outside code of the suite).
package com.zalmevel.ebuilder.datasource.api.enums;

public enum SourceType {
    ;
}
