package com.zalmevel.common.form.util.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds lists in one expression.
 */
public class ListBuilder {

    private ListBuilder() {
    }

    /**
     * A new modifiable list holding the given elements in order.
     */
    @SafeVarargs
    public static <T> List<T> newArrayList(T... elements) {
        return elements == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
    }
}
