// Stands in for com.zalmevel.ebuilder.datasource.api.query.dto.dw.FieldQuery (outside code of the suite).
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

public class FieldQuery {
}
