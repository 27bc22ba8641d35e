package com.zalmevel.common.form.layout.template.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 布局模板构建器-高级服务
 * 
 */
public interface LayoutTemplateAdvancedService {

    /**
     * 根据条件分页获取高级布局模板列表，并对模板进行字段处理
     * 
     * @param search 查询条件
     * @param page
     * @param employee
     * @return
     */
    public Page<TemplateAdvancedDto> listTemplateAdvancedByPage(TemplateAdvancedDto search,
        Page<TemplateAdvancedDto> page, SimpleEmployee employee);

    /**
     * 根据ID获取高级模板信息
     * 
     * @param id
     * @param module
     * @return
     */
    public TemplateAdvancedDto getTemplateAdvancedData(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 获取符合条件的高级模板总数
     * 
     * @param search
     * @return
     */
    public Long countTemplateAdvanced(TemplateAdvancedDto search, SimpleEmployee employee);

    /**
     * 保存高级布局模板
     * 
     * @param search
     * @param employee
     * @return
     */
    public Boolean saveTemplateAdvanced(TemplateAdvancedDto search, SimpleEmployee employee);

    /**
     * 删除高级布局模板
     * 
     * @param id
     * @param module
     * @return
     */
    public Boolean deleteTemplateAdvanced(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 获取复制高级模板表单配置
     * 
     * @param id
     * @param module
     * @return
     */
    public WeaForm getTemplateAdvanceCopyConfig(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 获取预览高级模板表单配置
     * 
     * @param id
     * @param module
     * @return
     */
    public WeaForm getTemplateAdvancePreviewConfig(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 获取同步高级模板表单配置
     * 
     * @param id
     * @param module
     * @return
     */
    public WeaForm getTemplateAdvanceSyncConfig(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 获取预览图表单配置
     * 
     * @param id
     * @param module
     * @return
     */
    public WeaForm getTemplateAdvancePreviewPicConfig(Long id,
        LayoutTemplateModuleEnum module, SimpleEmployee employee);

    /**
     * 复制高级布局模板
     * 
     * @param search
     * @param employee
     * @return
     */
    public Boolean copyTemplateAdvanced(TemplateAdvancedDto search, SimpleEmployee employee);

    /**
     * 保存高级布局预览图
     * 
     * @param search
     * @param employee
     * @return
     */
    public Boolean saveTemplateAdvancedPreviewPic(TemplateAdvancedDto search,
        SimpleEmployee employee);

    /**
     * 根据高级布局模板获取设计器数据
     * 
     * @param search
     * @param employee
     * @return
     */
    public TemplateAdvancedDto getTemplateAdvancedDesigner(TemplateAdvancedDto search,
        SimpleEmployee employee);

    /**
     * 根据高级布局模板生成布局信息
     * 
     * @param search
     * @param employee
     * @return
     */
    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam search,
        SimpleEmployee employee);
}
