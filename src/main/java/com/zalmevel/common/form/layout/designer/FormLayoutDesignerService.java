package com.zalmevel.common.form.layout.designer;

import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @description: 表单设计器跳转地址
 **/
public interface FormLayoutDesignerService {

    /**
     * 获取url列表数据
     * 废弃
     * fml表单管理侧查询
     *
     * @param param 入参
     * @return 返回list结果
     */
    @Deprecated
    List<FormLayoutDesignerEntity> listFormLayoutDesignerUrl(FormLayoutDesignerParam param);

    /**
     * 获取url列表数据
     * fml表单管理侧查询
     *
     * @param param 入参
     * @return 返回list结果
     */
    List<FormLayoutDesignerEntity> listFormLayoutDesignerUrl(FormLayoutDesignerParam param, SimpleEmployee employee);
}
