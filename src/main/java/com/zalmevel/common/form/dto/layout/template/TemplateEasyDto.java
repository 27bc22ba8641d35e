/*
 * Extends TemplateEasyEntity with a module string and a src string; setting the module also passes
 * the module type found by LayoutTemplateModuleEnum to the inherited setBelongModule.
 */
package com.zalmevel.common.form.dto.layout.template;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.layout.template.TemplateEasyEntity;

import java.io.Serializable;

/**
 * this file just for easy 模板业务
 *
 */
public class TemplateEasyDto extends TemplateEasyEntity implements Serializable {

    private static final long serialVersionUID = 7194047748600802464L;

    private String module;

    private String src;

    public String getModule() {
        return module;
    }

    /**
     * 设置模块时同步设置所属模块类型
     */
    public void setModule(String module) {
        this.module = module;
        // A null module clears only this field and leaves any earlier belong-module value in
        // place.
        if (null != module) {
            setBelongModule(LayoutTemplateModuleEnum.getModuleType(module));
        }
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
