package com.zalmevel.common.form.layout.template;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Simple layout template.
 */
public class TemplateEasyEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String templateName;
    private LayoutTemplateModuleEnum belongModule;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public LayoutTemplateModuleEnum getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(LayoutTemplateModuleEnum belongModule) {
        this.belongModule = belongModule;
    }
}
