/*
 * Holds form system settings: a switch, false by default, that opens system permissions, a list of
 * Long ids for the field groups those permissions cover, and a scene string for where the form is
 * used.
 */
package com.zalmevel.common.form.formsystemconfig;

import java.io.Serializable;
import java.util.List;

public class FormSystemConfig implements Serializable {
    private static final long serialVersionUID = -1163086709595997476L;

    /** 开关是否开启*/
    private Boolean releaseSystemPermissions = false;
    /** 开放系统权限的字段分组*/
    private List<Long> releasePermissionFieldList;
    /**
     * 表单使用场景
     */
    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public List<Long> getReleasePermissionFieldList() {
        return releasePermissionFieldList;
    }

    public void setReleasePermissionFieldList(List<Long> releasePermissionFieldList) {
        this.releasePermissionFieldList = releasePermissionFieldList;
    }

    /**
     * Returns the boxed Boolean, which starts false but can be set to null, so callers that unbox
     * it must allow for null.
     */
    public Boolean getReleaseSystemPermissions() {
        return releaseSystemPermissions;
    }

    public void setReleaseSystemPermissions(Boolean releaseSystemPermissions) {
        this.releaseSystemPermissions = releaseSystemPermissions;
    }
}
