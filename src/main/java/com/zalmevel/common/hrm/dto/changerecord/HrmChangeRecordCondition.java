/*
 * Filter for change-record queries carrying a date window, status, type list, delete flag, tenant
 * and paging; Lombok generates accessors, equals, hashCode and chained setters, and the primitive
 * flag and page fields read false and 0 until set.
 */
package com.zalmevel.common.hrm.dto.changerecord;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmChangeRecordCondition implements Serializable {
    private Date changeBeginDate;
    private Date changeEndDate;
    private String status;
    private List<String> typeList;
    private boolean includeDelete;
    private String tenantKey;
    private int current;
    private int pageSize;
}
