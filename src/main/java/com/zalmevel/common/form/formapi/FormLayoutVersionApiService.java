package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Builds and resets layout versions. Both init methods take the same FormViewAttrParam; by their
 * docs, one generates a layout and the other a style layout template.
 */
public interface FormLayoutVersionApiService {

    /**
     * 根据布局类型生成样式
     * @param param 视图样式参数
     * @param loginEmployee 登录人员
     */
    FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam param, SimpleEmployee loginEmployee);

    /**
     * 生成样式布局模板
     * @param param 视图样式参数
     * @param employee 登录人员
     */
    FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam param, SimpleEmployee employee);


    /**
     * 重置布局中组件
     * @param pageLayouts 布局集合
     * @param loginEmployee  登录人员
     */
    List<PageLayoutEntity> resetPageLayoutComps(List<PageLayoutEntity> pageLayouts, SimpleEmployee loginEmployee);
}
