/*
 * Serializable relate entry: condition config id and type, relate id and the compared item's name,
 * with chainable setters.
 */
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmMatrixConditionByValConditionLineRelateDto implements Serializable {

    /**
     * 条件配置表id
     */
    private Long conditionConfigId;

    /**
     * 所属条件大类,diyTable:返回执行条件类型为1类型数据(单文本框|多行文本框|下拉框|单选框|多选框|单人力资源|多人力资源|分权alone|开关|日期|日期时间|时间|多行文本框li)
     */
    private String conditionType;

    /**
     * Deprecated Long id; newRelateId below is a separate String field, not derived from it.
     */
    @Deprecated
    private Long relateId;
    private String newRelateId;

    /**
     * 比较项名字
     */
    private String relateName;
}
