package com.zalmevel.common.hrm.dto.form;

import com.zalmevel.common.form.data.FormData;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Map;

/**
 * 实体表单数据
 */
@Data
@Accessors(chain = true)
public class HrmFormDataDto implements Serializable {

    /**
     * 表单数据
     */
    private FormData formData;

    /**
     * 表单数据值映射
     * 只记录文本格式数据
     *
     * key: 字段名
     * value: 文本格式数据化
     */
    private Map<String, String> dataMap;
}
