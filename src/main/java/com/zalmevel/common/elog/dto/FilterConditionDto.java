/*
 * Carries one filter condition of a log query as a serializable bean: plain fields with getters
 * and setters, plus a nested holder for the text around a LIKE value. Nothing here checks, joins
 * or escapes the parts, so the code that builds the query decides how they combine.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

/**
 * One filter condition of a log query: column, comparison type, value, how it joins the previous
 * condition, and for LIKE the text put before and after the value.
 */
public class FilterConditionDto implements Serializable {

    /**
     * A fixed id keeps earlier serialized forms readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String columIndex;
    private String connectCondition;
    private String type;
    private String value;
    /**
     * Only holds the prefix and suffix; value is not wrapped with them here, and the field stays
     * null unless a caller sets it.
     */
    private Like like;

    public String getColumIndex() {
        return columIndex;
    }

    public void setColumIndex(String columIndex) {
        this.columIndex = columIndex;
    }

    public String getConnectCondition() {
        return connectCondition;
    }

    public void setConnectCondition(String connectCondition) {
        this.connectCondition = connectCondition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Like getLike() {
        return like;
    }

    public void setLike(Like like) {
        this.like = like;
    }

    /**
     * Being static, Like can be made and deserialized without an outer instance, and its own
     * Serializable id lets it travel inside a serialized condition.
     */
    public static class Like implements Serializable {

        private static final long serialVersionUID = 1L;
        private String prefix;
        private String suffix;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
