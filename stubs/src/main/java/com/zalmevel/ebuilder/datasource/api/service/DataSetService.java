// Stands in for com.zalmevel.ebuilder.datasource.api.service.DataSetService of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.service;

import java.util.Map;
import java.util.HashMap;
import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;

import org.springframework.stereotype.Component;

@Component("dsSetService")
public class DataSetService {

    /** Runs a data set's SQL on its data source: the suite's data sources are not reached from here, so no rows come back. */
    public Map<String, Object> executeSql(ExecuteSqlEntity entity) {
        return new HashMap<>();
    }
}
