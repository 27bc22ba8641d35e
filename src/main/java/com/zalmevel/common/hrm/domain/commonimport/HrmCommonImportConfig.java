package com.zalmevel.common.hrm.domain.commonimport;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 数据导入配置
 */
@Data
@Accessors(chain = true)
public class HrmCommonImportConfig implements Serializable {
/**
     * 导入结果是否填充部门名称
     */
    private boolean resultFillDepartName;

    /**
     * 导入结果是否填充人员状态名称
     */
    private boolean resultFillStatusName;

}
