package com.zalmevel.common.form.other;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Form-side helpers that sit outside the core metadata services. Results are wrapped in WeaResult.
 */
public interface FormOtherService {
    /**
     * 通过组件属性值，批量查询组件
     *
     * @param propValues 组件属性值
     * @param employee 当前用户
     * @return key: 属性值， value: 组件集合
     */
    WeaResult<Map<String, List<FormLayoutComponentPropDto>>> getCompByPropValues(List<String> propValues, SimpleEmployee employee);

}
