// Stands in for the logic-flow service's referenced object (the logic flow is another program of the suite); the form API passes it through only.
package com.zalmevel.logicflow.remote.ref.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RemoteLogicRefObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /** The object's named values (e.g. formId), read through a typed Key. */
    private Map<String, Object> params = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /** The named value as the key's type (numbers and texts are converted); null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(Key<?> key) {
        Object value = params == null ? null : params.get(key.getName());
        if (value == null || key.getType().isInstance(value)) {
            return (T) value;
        }
        if (key.getType() == Long.class) {
            return (T) Long.valueOf(value.toString());
        }
        if (key.getType() == Integer.class) {
            return (T) Integer.valueOf(value.toString());
        }
        if (key.getType() == String.class) {
            return (T) value.toString();
        }
        return (T) key.getType().cast(value);
    }

    /** The name and type of a value of the object. */
    public static class Key<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        private final Class<T> type;

        public Key(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public Class<T> getType() {
            return type;
        }
    }
}
