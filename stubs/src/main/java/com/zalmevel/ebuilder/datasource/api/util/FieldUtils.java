// Stands in for com.zalmevel.ebuilder.datasource.api.util.FieldUtils (outside code of the suite).
package com.zalmevel.ebuilder.datasource.api.util;

public class FieldUtils {
}
