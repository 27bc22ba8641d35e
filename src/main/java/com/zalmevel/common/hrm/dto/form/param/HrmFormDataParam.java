/*
 * Request options for loading entity form data; building the formatted text-value map defaults to
 * true.
 */
package com.zalmevel.common.hrm.dto.form.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmFormDataParam implements Serializable {

    /**
     * 构建格式化表单数据映射
     */
    private Boolean buildFormattedMap = true;
}
