package com.zalmevel.common.form.layout.field;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.layout.component.FormFieldRelateLayoutDto;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 字段关联布局服务接口
 *
 */
public interface FormFieldRelateLayoutService {

    /**
     * 获取字段关联布局
     *
     * @param param    查询参数
     * @param employee 当前用户
     * @return 字段关联布局WeaResult
     */
    WeaResult<FormFieldRelateLayoutDto> getFieldRelateLayouts(FormLayoutMultipleQueryParam param, SimpleEmployee employee);
}
