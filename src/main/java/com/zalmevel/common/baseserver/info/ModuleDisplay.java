/*
 * Result of a module availability check. The code starts at "200" and all flags start true.
 * Setting licensed, installed or permission to false replaces the code and localized message only
 * while the code is still "200". The first failing check therefore decides the code. For example,
 * setInstalled(false) followed by setLicensed(false) leaves the code at 10002.
 */
package com.zalmevel.common.baseserver.info;

import com.zalmevel.common.i18n.label.SystemEnv;

import org.apache.commons.lang3.StringUtils;

/**
 * 模块可用性校验
 */
public class ModuleDisplay {
    /**
     * 200 模块可用
     * 10001 模块不可用 - 模块未启用
     * 10002 模块不可用 - 服务未部署
     * 10003 模块不可用 - 无权限
     */
    private String code = "200";
    /**
     * 返回消息提示
     */
    private String message;
    /**
     * 是否启用
     */
    private Boolean licensed = true;
    /**
     * 是否部署
     */
    private Boolean installed = true;
    /**
     * 是否有使用权限
     */
    private Boolean permission = true;
    /**
     * 综合是否展示
     */
    private Boolean isDisplay = true;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getLicensed() {
        return licensed;
    }

    public void setLicensed(Boolean licensed) {
        this.licensed = licensed;
        // Unboxing a null argument here throws NullPointerException. A later false value leaves an
        // earlier non-200 code and its message in place.
        if (!licensed && StringUtils.equals("200", this.code)) {
            this.code = "10001";
            // The message comes from SystemEnv.getHtmlLabelName, which is passed a numeric label
            // id and Chinese default text.
            this.message = SystemEnv.getHtmlLabelName(263626L, "当前模块未启用,请购买启用后再使用此功能");
        }
    }

    public Boolean getInstalled() {
        return installed;
    }

    public void setInstalled(Boolean installed) {
        this.installed = installed;
        if (!installed && StringUtils.equals("200", this.code)) {
            this.code = "10002";
            this.message = SystemEnv.getHtmlLabelName(263627L, "当前服务未部署,请部署服务后再使用此功能");
        }
    }

    public Boolean getDisplay() {
        return isDisplay;
    }

    /**
     * Changing the combined display flag does not touch the code or message.
     */
    public void setDisplay(Boolean display) {
        isDisplay = display;
    }

    public Boolean getPermission() {
        return permission;
    }

    public void setPermission(Boolean permission) {
        // Unlike the other two setters, this one checks before it stores the field; the resulting
        // code is the same either way.
        if (!permission && StringUtils.equals("200", this.code)) {
            this.code = "10003";
            this.message = SystemEnv.getHtmlLabelName(263628L, "当前模块无使用权限,请应用管理添加权限后再使用此功能");
        }
        this.permission = permission;
    }
}
