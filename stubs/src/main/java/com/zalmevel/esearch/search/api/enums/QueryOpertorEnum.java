// Stands in for the search service's query operators.
package com.zalmevel.esearch.search.api.enums;

public enum QueryOpertorEnum {
    MATCH
}
