package com.zalmevel.common.form.util.list;

import java.util.Collection;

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

    public static Builder create() {
        return new Builder();
    }

    /** Collects values of any kind; builder() gives them as the list type the caller assigns. */
    public static final class Builder {
        private final List<Object> list = new ArrayList<>();

        public Builder add(Object element) {
            list.add(element);
            return this;
        }

        public Builder addAll(java.util.Collection<?> elements) {
            if (elements != null) {
                list.addAll(elements);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <R> List<R> builder() {
            return (List<R>) list;
        }
    }
}
