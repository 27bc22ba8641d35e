// Stands in for the search service's index operation types carried by its index messages.
package com.zalmevel.esearch.data.api.enums;

public enum IndexOperateTypeEnum {
    CREATE,
    UPDATE,
    UPDATE_RIGHT_ONLY,
    DELETE
}
