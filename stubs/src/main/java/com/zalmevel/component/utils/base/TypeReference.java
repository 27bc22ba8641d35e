// Stands in for the suite component utilities' type token: the type of the values a cache pipeline reads.
package com.zalmevel.component.utils.base;

import java.util.Map;

public final class TypeReference<T> {

    public static final TypeReference<Map<String, Object>> MAP = new TypeReference<>();

    private TypeReference() {
    }
}
