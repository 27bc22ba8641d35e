/*
 * Serves as a single entry point to remote HR services for forms, import components and extended
 * fields, with each remote call given a 60-second timeout. The form lookup and the
 * import-component lookup first ask hrmModuleService whether HR is enabled for the tenant, and
 * return null without any remote call when it is not. The extended-field and form-id methods pass
 * their arguments straight to hrmRemoteFormService. listExtendListByType maps a type string onto
 * one of those extended-field methods.
 */
package com.zalmevel.common.hrm.service.hrmdubbointerface;

import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.hrm.remote.form.HrmRemoteFormService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.rest.RemoteHrCommonFormService;
import com.zalmevel.teams.hrapp.rest.RemoteUserInfoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * dubbo方法
 */
@Service
public class HrmHrDubboService {

    /**
     * 查找远程接口
     */
    @RpcReference(timeout = 60 * 1000)
    private RemoteHrCommonFormService remoteHrCommonFormService;

    /**
     * 查找远程接口
     */
    @RpcReference(timeout = 60 * 1000)
    private RemoteUserInfoService remoteUserInfoService;

    /**
     * Local module check used by queryFormByTenantKeyModuleAndTargetId and
     * listImportComponentByFormId to skip remote calls for tenants without HR enabled.
     */
    @Autowired
    private HrmModuleService hrmModuleService;

    /**
     * Remote source for the employee, department and subcompany extended-field lists and for the
     * department and subcompany form ids; these calls skip the HR-enabled check.
     */
    @RpcReference(timeout = 60 * 1000)
    private HrmRemoteFormService hrmRemoteFormService;

    /**
     * The "hrm" group selects which provider group of RemoteBrowserService this reference binds
     * to.
     */
    @RpcReference(group = "hrm", timeout = 60 * 1000)
    private RemoteBrowserService remoteBrowserService;

    /**
     * 获取UserInfo
     *
     * @return UserInfo相关接口
     */
    @Deprecated
    public RemoteUserInfoService getRemoteUserInfoService() {
        return remoteUserInfoService;
    }

    public RemoteBrowserService getRemoteBrowserService() {
        return remoteBrowserService;
    }

    /**
     * 根据租户模块和目标Id查询表单
     */
    public Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, Long targetId) {
        // Callers must handle a null result, which means HR is disabled for this tenant, not that
        // no form exists.
        if (!hrmModuleService.isEnableHr(tenantKey)) {
            return null;
        }
        // The remote result is cast to Form, so the provider must return a Form or null, or a
        // ClassCastException is thrown here.
        return (Form) remoteUserInfoService.queryFormByTenantKeyModuleAndTargetId(tenantKey, targetId);
    }



    /**
     * 根据表单ID获取导入组件
     *
     * @param tenantKey 租户标识
     * @param form      表单
     * @param optId     操作用户ID
     *
     * @return 可编辑的组件数据
     */
    public List<EditableComponent> listImportComponentByFormId(String tenantKey, Form form, Long optId) {
        if (!hrmModuleService.isEnableHr(tenantKey)) {
            return null;
        }

        // The import request carries only the form id and required=false; form must be non-null,
        // or form.getId() throws a NullPointerException.
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setFormId(form.getId());
        entity.setRequired(false);

        // The operator is sent as a bare SimpleEmployee holding only id and tenant key, which
        // identifies the caller to the remote service.
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(optId);
        simpleEmployee.setTenantKey(tenantKey);
        return remoteHrCommonFormService.listImportComponentByFormId(entity, simpleEmployee);
    }

    public List<EditableComponent> listEmployeeExtend(String tenantKey, Long optId){
        return hrmRemoteFormService.getEmployeeExtendList(tenantKey, optId);
    }

    public List<EditableComponent> listDepartmentExtend(String tenantKey, Long optId){
        return hrmRemoteFormService.getDepartmentExtendList(tenantKey, optId);
    }

    public List<EditableComponent> listSubcompanyExtendList(String tenantKey, Long optId){
        return hrmRemoteFormService.getSubcompanyExtendList(tenantKey, optId);
    }

    public Long getSubcompanyFormId(String tenantKey){
        return hrmRemoteFormService.getSubcompanyFormId(tenantKey);
    }

    public Long getDepartmentFormId(String tenantKey){
        return hrmRemoteFormService.getDepartmentFormId(tenantKey);
    }


    /**
     * 根据类型获取扩展字段
     */
    public List<EditableComponent> listExtendListByType(String tenantKey, Long optId, String type) {
        // Comparing from the literal side means a null type falls through every branch without a
        // NullPointerException.
        if("subcompanyExtend".equals(type)){
            return listSubcompanyExtendList(tenantKey, optId);
        }else if("departmentExtend".equals(type)){
            return listDepartmentExtend(tenantKey, optId);
        }else if("employeeExtend".equals(type)){
            return listEmployeeExtend(tenantKey, optId);
        }

        // Any unrecognised type string, such as "positionExtend", yields null rather than an empty
        // list.
        return null;

    }
}
