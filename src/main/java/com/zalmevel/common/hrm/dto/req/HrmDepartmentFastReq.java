/*
 * Request for a quick department lookup. It carries a keyword, wx department, employee and total
 * convert counts, and module, menu and permission codes. It also holds an owner id list, an
 * app-detach switch and a virtual id. Every setter except setKeywords returns this, so calls can
 * be chained; setKeywords returns void and ends a chain.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.List;

public class HrmDepartmentFastReq {

    private String keywords;

    /**
     * The spelling is part of the bean property name taken from isAuthWecahtBook, so the property
     * is read and written under that name as written.
     */
    private boolean authWecahtBook;

    private int wxDepNeedConvertCount;

    private int wxEmpNeedConvertCount;

    /**
     * The total is stored on its own; nothing here derives it from the department and employee
     * counts or checks it against them.
     */
    private int wxTotalNeedConvertCount;

    /**
     * 模块标识
     */
    private String moduleType;

    private String menuCode;

    /**
     * 数据权限：表单权限
     */
    private String permissionSetCode;

    /**
     * 属主列表
     */
    private List<Long> invIds;

    /**
     * 应用分权开关
     */
    private boolean supportAppDetach;

    /**
     * This starts at 1L for every new request, but the setter accepts any value, including null.
     */
    private Long virtualId = 1L;

    public Long getVirtualId() {
        return virtualId;
    }

    /**
     * Returns this so the virtual id can be set inside a chain, for example new
     * HrmDepartmentFastReq().setVirtualId(2L).setMenuCode(code).
     */
    public HrmDepartmentFastReq setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * This returns void, unlike the other setters, so it cannot sit in the middle of a chain.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isAuthWecahtBook() {
        return authWecahtBook;
    }

    public HrmDepartmentFastReq setAuthWecahtBook(boolean authWecahtBook) {
        this.authWecahtBook = authWecahtBook;
        return this;
    }

    public int getWxDepNeedConvertCount() {
        return wxDepNeedConvertCount;
    }

    public HrmDepartmentFastReq setWxDepNeedConvertCount(int wxDepNeedConvertCount) {
        this.wxDepNeedConvertCount = wxDepNeedConvertCount;
        return this;
    }

    public int getWxEmpNeedConvertCount() {
        return wxEmpNeedConvertCount;
    }

    public HrmDepartmentFastReq setWxEmpNeedConvertCount(int wxEmpNeedConvertCount) {
        this.wxEmpNeedConvertCount = wxEmpNeedConvertCount;
        return this;
    }

    public int getWxTotalNeedConvertCount() {
        return wxTotalNeedConvertCount;
    }

    public HrmDepartmentFastReq setWxTotalNeedConvertCount(int wxTotalNeedConvertCount) {
        this.wxTotalNeedConvertCount = wxTotalNeedConvertCount;
        return this;
    }

    public String getModuleType() {
        return moduleType;
    }

    public HrmDepartmentFastReq setModuleType(String moduleType) {
        this.moduleType = moduleType;
        return this;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public HrmDepartmentFastReq setMenuCode(String menuCode) {
        this.menuCode = menuCode;
        return this;
    }

    public String getPermissionSetCode() {
        return permissionSetCode;
    }

    public HrmDepartmentFastReq setPermissionSetCode(String permissionSetCode) {
        this.permissionSetCode = permissionSetCode;
        return this;
    }

    public List<Long> getInvIds() {
        return invIds;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through this
     * request.
     */
    public HrmDepartmentFastReq setInvIds(List<Long> invIds) {
        this.invIds = invIds;
        return this;
    }

    public boolean isSupportAppDetach() {
        return supportAppDetach;
    }

    /**
     * Returns this like the other chained setters; because the field is a primitive boolean, it
     * reads false until set.
     */
    public HrmDepartmentFastReq setSupportAppDetach(boolean supportAppDetach) {
        this.supportAppDetach = supportAppDetach;
        return this;
    }

}
