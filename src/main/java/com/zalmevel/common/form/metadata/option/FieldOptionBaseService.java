package com.zalmevel.common.form.metadata.option;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Service for FieldOption entities keyed by Long ids, adding a lookup of options grouped by field
 * id.
 */
public interface FieldOptionBaseService extends BaseService<FieldOption, Long>, BaseDefaultInterface {

    /**
     * 查询表单字段配置的选项列表, 按字段id分组.
     *
     * @param formId 表单模板id
     * @param fieldIds 字段id列表
     * @param loginUser 当前用户
     * @return 表单字段配置的选项列表, 按字段id分组.
     */
    Map<String, List<FieldOptionDto>> listFieldOptions(Long formId, List<Long> fieldIds, SimpleEmployee loginUser);
}
