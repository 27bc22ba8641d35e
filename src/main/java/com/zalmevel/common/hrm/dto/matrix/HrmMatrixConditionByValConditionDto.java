/*
 * Serializable condition entry tying a condition config id and type to compared value ids and
 * related item DTOs, with chainable setters.
 */
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmMatrixConditionByValConditionDto implements Serializable {

    /**
     * 条件配置id
     */
    private Long conditionConfigId;

    /**
     * 关联比较值id集合
     */
    @Deprecated
    private List<Long> relateIdList;
    /**
     * String-typed relate ids kept beside the deprecated Long list; the two fields are
     * independent.
     */
    private List<String> newRelateIdList;

    /**
     * 所属条件大类,diyTable:返回执行条件类型为1类型数据(单文本框|多行文本框|下拉框|单选框|多选框|单人力资源|多人力资源|分权alone|开关|日期|日期时间|时间|多行文本框li)
     */
    private String conditionType;

    /**
     * 关联项集合
     */
    private List<HrmMatrixConditionByValConditionRelateDto> relateDtoList;
}
