package com.zalmevel.common.form.layout.template;

import com.zalmevel.common.form.dto.layout.template.TemplateExpDto;
import com.zalmevel.common.form.param.layout.template.TemplateEasyParam;
import com.zalmevel.common.form.param.layout.template.TemplateExportParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 模板导出
 */
public interface FormLayoutTemplateService {

    /**
     * Description: 根据formStyle导出模板
     *
     * @param param
     * @param empl
     * @return com.zalmevel.common.form.dto.layout.template.TemplateExpDto
     */
    TemplateExpDto exportByFormStyle(TemplateEasyParam param, SimpleEmployee empl);

    /**
     * Description: 导出模板
     *
     * @param queryParam
     * @param empl
     * @return com.zalmevel.common.form.dto.layout.template.TemplateExpDto
     */
    TemplateExpDto exportLayoutTemplate(TemplateExportParam queryParam, SimpleEmployee empl);

}
