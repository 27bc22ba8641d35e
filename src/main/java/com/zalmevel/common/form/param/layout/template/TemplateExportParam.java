/*
 * Holds the inputs for a template export: the layout type, Excel advanced template DTOs, flow
 * template entities, module name and export file name, read and written only through plain getters
 * and setters.
 */
package com.zalmevel.common.form.param.layout.template;

import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;

/**
 * 模板导出参数
 *
 */
public class TemplateExportParam implements Serializable {
    /**
     * Fixed serialization version, so serialized instances stay compatible across recompiles.
     */
    private static final long serialVersionUID = -8573099838353933260L;

    /**
     * 布局类型
     */
    private LayoutType layoutType = LayoutType.EXCEL;

    /**
     * 模板id
     */
    @Deprecated
    private List<Long> templateIdList;

    /**
     * Excel高级模板 dto集合
     */
    private List<TemplateAdvancedDto> excelTemplateAdvancedList;

    /**
     * List of FlowTemplateEntity objects kept next to excelTemplateAdvancedList; nothing in this
     * class ties either list to layoutType, which defaults to EXCEL.
     */
    private List<FlowTemplateEntity> flowTemplateList;

    /**
     * 模块(非布局的模块)
     */
    private String module;

    /**
     * 导出名称
     */
    private String exportFileName;

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The deprecated id list can still be read through this getter and written through the setter
     * below it.
     */
    public List<Long> getTemplateIdList() {
        return templateIdList;
    }

    public void setTemplateIdList(List<Long> templateIdList) {
        this.templateIdList = templateIdList;
    }

    public List<TemplateAdvancedDto> getExcelTemplateAdvancedList() {
        return excelTemplateAdvancedList;
    }

    public void setExcelTemplateAdvancedList(List<TemplateAdvancedDto> excelTemplateAdvancedList) {
        this.excelTemplateAdvancedList = excelTemplateAdvancedList;
    }

    public List<FlowTemplateEntity> getFlowTemplateList() {
        return flowTemplateList;
    }

    public void setFlowTemplateList(List<FlowTemplateEntity> flowTemplateList) {
        this.flowTemplateList = flowTemplateList;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }
}
