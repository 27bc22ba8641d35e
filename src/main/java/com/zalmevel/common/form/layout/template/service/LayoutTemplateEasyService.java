package com.zalmevel.common.form.layout.template.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateEasyDto;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 布局模板构建器-简易服务
 * 
 */
public interface LayoutTemplateEasyService {

    /**
     * 获取模板构建器配置
     * 
     * @param id 左侧树ID
     * @param module 模块
     * @param employee 人员信息
     * @return
     */
    public WeaForm getTemplateEasyConfig(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 根据ID获取简易模板信息
     * 
     * @param id
     * @param module
     * @param employee
     * @return
     */
    public TemplateEasyDto getTemplateEasyById(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 根据条件获取简易模板列表
     * 
     * @param search 查询条件
     * @param employee
     * @return
     */
    public List<TemplateEasyDto> listTemplateEasyDatas(TemplateEasyDto search, SimpleEmployee employee);

    /**
     * 根据条件分页获取简易布局模板列表，并对模板进行字段处理
     * 
     * @param search 查询条件
     * @param page
     * @param employee
     * @return
     */
    public Page<TemplateEasyDto> listTemplateEasyByPage(TemplateEasyDto search, Page<TemplateEasyDto> page,
        SimpleEmployee employee);

    /**
     * 获取符合条件的简易模板总数
     * 
     * @param search
     * @return
     */
    public Long countTemplateEasy(TemplateEasyDto search, SimpleEmployee employee);

    /**
     * 保存简易布局模板
     * 
     * @param search
     * @param employee
     * @return
     */
    public Boolean saveTemplateEasy(TemplateEasyDto search, SimpleEmployee employee);

    /**
     * 删除简易布局模板
     * 
     * @param id
     * @param module
     * @param employee
     * @return
     */
    public Boolean deleteTemplateEasy(Long id, LayoutTemplateModuleEnum module,
        SimpleEmployee employee);

    /**
     * 根据简易布局模板生成布局信息
     * 
     * @param search
     * @param employee
     * @return
     */
    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam search,
        SimpleEmployee employee);

    /**
     * 根据简易布局生成布局信息-简洁模式/默认生成
     * 
     * @param search
     * @param employee
     * @return
     */
    public List<PageLayoutEntity> generateLayoutDetailByTemplate(FormViewAttrParam search,
        SimpleEmployee employee);



}
