/*
 * Lombok-generated, chainable option flags for loading sync data. The primitive booleans default
 * to false, and the field map stays null until it is set.
 */
package com.zalmevel.common.hrm.dto.syncdata;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmSyncDataConfig implements Serializable {

    // 是否做browser转换
    private boolean browserIdAndName;

    // 是否从定义的基础表单中获取字段不然只取本表字段
    private boolean loadBaseFormData;

    // 基础表单自定义字段映射
    private Map<String, String> baseCustomFieldEqMap;

    // 是否为列表查询
    private boolean listQuery;

    private boolean decripted;

    private boolean checkUpEmpSubAndDept;
}
