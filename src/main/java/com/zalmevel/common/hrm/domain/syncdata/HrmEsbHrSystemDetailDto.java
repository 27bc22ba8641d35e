/*
 * Describes one detail-table batch: a key, an operation type, the rows, and the update conditions,
 * strategy and type; Lombok adds chaining setters.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
@Accessors(chain = true)
public class HrmEsbHrSystemDetailDto implements Serializable {
    private String detailKey;
    private String operateType;
    private List<Map<String, Object>> data;

    private List<String> updateCondition;
    private String updateStrategy;
    private String updateType;

}
