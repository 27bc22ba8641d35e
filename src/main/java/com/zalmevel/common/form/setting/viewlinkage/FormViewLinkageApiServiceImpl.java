/*
 * Exposes view linkage queries as the Spring bean named formViewLinkageApiService. It forwards
 * each call unchanged to the injected FormViewLinkageService. It adds no logic of its own, so
 * paging, filtering and user scoping all come from that service.
 */
package com.zalmevel.common.form.setting.viewlinkage;

import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: 查询视图联动
 */
@Service("formViewLinkageApiService")
public class FormViewLinkageApiServiceImpl implements FormViewLinkageApiService {

    /**
     * Required field injection: the context fails to start if no FormViewLinkageService bean is
     * available.
     */
    @Autowired
    private FormViewLinkageService formViewLinkageService;

    /**
     * 分页查询视图联动
     *
     * @param param 查询条件
     * @param user  当前用户
     * @param page  分页对象
     * @return {@link Page}<{@link FormViewLinkage}>
     */
    @Override
    public Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee user, Page<FormViewLinkage> page) {
        // The caller's page object is handed on as is, and whatever page the delegate returns is
        // passed back.
        return formViewLinkageService.pageViewLinkageByParam(param, user, page);
    }

    /**
     * Returns the whole list for the query with no paging, again straight from the delegate.
     */
    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee user) {

        return formViewLinkageService.listFullViewLinkageList(param, user);
    }
}
