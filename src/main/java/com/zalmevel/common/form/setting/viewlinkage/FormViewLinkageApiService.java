package com.zalmevel.common.form.setting.viewlinkage;

import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @description: 查询视图联动
 */
public interface FormViewLinkageApiService {

    /**
     * 分页查询视图联动
     *
     * @param param 查询条件
     * @param user 当前用户
     * @param page 分页对象
     */
    Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee user, Page<FormViewLinkage> page);

    /**
     * 查询一个表单下全量视图联动
     *
     * @param param 查询条件
     * @param user  当前用户
     * @return {@link List<FormViewLinkage>}
     */
    List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee user);
}
