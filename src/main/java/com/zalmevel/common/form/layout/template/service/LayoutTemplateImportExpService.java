package com.zalmevel.common.form.layout.template.service;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateExpDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 模板导入导出
 * 
 */
public interface LayoutTemplateImportExpService {
    /**
     * 导出布局模板
     *
     * @param ids
     * @return
     */
    public TemplateExpDto exportLayoutTemplate(List<Long> ids, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 导入模板
     *
     * @param id
     * @param module
     * @param employee
     * @return
     */
    public Boolean importLayoutTemplate(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

}
