package com.zalmevel.common.form;

import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 表单扩展类
 */
public interface FormEngineExtendService {

    /**
     * Interface fields are implicitly public, static and final. This name is therefore a
     * compile-time constant shared by every implementation and usable wherever a constant
     * expression is required.
     */
    String SERVICE_NAME = "FormEngineExtendService";

    /**
     * 根据数据ID获取扩展对象ID
     *
     * @param dataId
     * @param employee
     * @return
     */
    Long getObjectIdByDataId(Long dataId, SimpleEmployee employee);


    /**
     * 重置复制的表单
     *
     * @param param
     * @param employee
     */
    void resetCopyForm(FormCopyParam param, SimpleEmployee employee);


    /**
     * 重置页面布局
     *
     * @param param
     * @return
     */
    PageLayoutEntity resetPageLayout(FormViewAttrParam param, SimpleEmployee employee);

    /**
     * 重置打印页面布局
     *
     * @param param
     * @return
     */
    PageLayoutEntity resetPrintPageLayout(FormViewAttrParam param, SimpleEmployee employee);

}
