/*
 * Declares the checks a linkage run uses before executing: one filters a list of linkages by
 * required settings, one decides whether a single linkage is effective, and one tells whether a
 * form field sits in a sub form.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.check;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @description 运行前的
 */
public interface FdLinkageRunCheckDataService {

    /**
     * 运行前置处理：前置过滤：
     * 1. 剔除无必填参数的联动数据
     * 2. 已被解绑联动源
     *
     * @return
     */
    List<FdLinkage> runSecondFilter(List<FdLinkage> fdLinkages, SimpleEmployee currentUser);

    /**
     * 判断联动中必填字段是否已填写
     *
     * @param fdLinkage
     * @return
     */
    boolean checkFilterParam(FdLinkage fdLinkage, SimpleEmployee currentUser);

    /**
     * 判断联动是否有效
     *
     * @param fdLinkage
     * @return
     */
    boolean checkFilterEffect(FdLinkage fdLinkage, FdLinkageParam runParam, SimpleEmployee currentUser);


    /**
     * Takes the field id as a string; the implementation parses it as a long number and looks the
     * field up for the given employee.
     */
    boolean isSubField(String sourceFormField, SimpleEmployee employee);
}
