// Stands in for the search service's query condition: a field, an operator and the value(s) to match.
package com.zalmevel.esearch.search.api.entity;

import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;

import java.io.Serializable;

public class BaseConditionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private QueryOpertorEnum opertor;
    private String searchFieldName;
    private Object searchFieldValue;

    public QueryOpertorEnum getOpertor() {
        return opertor;
    }

    public void setOpertor(QueryOpertorEnum opertor) {
        this.opertor = opertor;
    }

    public String getSearchFieldName() {
        return searchFieldName;
    }

    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    public Object getSearchFieldValue() {
        return searchFieldValue;
    }

    public void setSearchFieldValue(Object searchFieldValue) {
        this.searchFieldValue = searchFieldValue;
    }
}
