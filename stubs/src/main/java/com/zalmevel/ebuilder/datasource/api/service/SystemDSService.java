// Stands in for com.zalmevel.ebuilder.datasource.api.service.SystemDSService of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.service;

import java.util.List;
import java.util.Map;

public interface SystemDSService {

    default List<Map<String, Object>> handleResult(List<Map<String, Object>> resultList, String serviceMark, String type) {
        return resultList;
    }
}
