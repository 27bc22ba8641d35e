// Stands in for com.zalmevel.dw.pubapi.sqlView.OutSqlToolService of the suite (outside code).
package com.zalmevel.dw.pubapi.sqlView;

import com.zalmevel.dw.pubapi.entity.FdLinkageSourceSqlDwV2;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OutSqlToolService {

    public Map<Long, Long> copyDatasetForWorkFlow(List<Long> dbSqlIds, Map<String,String> relateMap, SimpleEmployee employee) {
        return new HashMap<>();
    }

    public Map<Long, Long> fdSourceSqlToDatasetV2(List<FdLinkageSourceSqlDwV2> sourceSqls) {
        return new HashMap<>();
    }
}
