/*
 * Lists the person-browse fields used in SA field management, each carrying a code, an optional
 * label id, a built-in Chinese description, a column name and a system flag. Callers resolve a
 * constant from its exact name with getByName, then ask it for a description for a tenant and
 * language, which goes through the label lookup only when a label id is present.
 */
package com.zalmevel.common.hrm.dto.enums.browser.resource;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: SA字段管理——人员浏览按钮字段
 **/
public enum HrmBrowserResourceSaField {

    /**
     * The constant name, code and column name do not always agree: status has code
     * personnel_status, accountType has code accounttype, and column names mix upper and lower
     * case.
     */
    username("username", 1246, "姓名", "username", true),
    status("personnel_status", 1249, "状态", "PERSONNEL_STATUS", true),
    /**
     * columnName is null here and for virtual and role, so callers mapping to a column must handle
     * null.
     */
    subcompany("subcompany", 83881, "分部", null, true),
    department("department", 96295, "部门", "DEPARTMENT", true),
    virtual("virtual", 121087, "组织多维", null, false),
    role("role", 153016, "角色", null, false),
    position("position", 1245, "岗位", "POSITION", true),

    /**
     * Entries from alias to resp_desc carry a null label id.
     */
    alias("alias", null, "别名", "ALIAS", true),
    sex("sex", null, "性别", "SEX", true),
    job_num("job_num", null, "工号", "JOB_NUM", true),
    hiredate("hiredate", null, "入职时间", "HIREDATE", true),
    grade("grade", null, "职级", "GRADE", true),
    location("location", null, "办公地点", "location", true),
    email("email", null, "邮箱", "email", true),
    mobile("mobile", null, "手机", "mobile", true),
    telephone("telephone", null, "电话", "TELEPHONE", true),
    superior("superior", null, "上级", "SUPERIOR", true),
    assistant("assistant", null, "助理", "ASSISTANT", true),
    job_call("job_call", null, "职称", "JOB_CALL", true),
    jobsetid("jobsetid", null, "职务", "jobsetid", true),
    other_telephone("other_telephone", null, "其他电话", "other_telephone", true),
    fax("fax", null, "传真", "fax", true),
    office("office", null, "办公室", "office", true),
    resp_desc("resp_desc", null, "职责描述", "resp_desc", true),
    active_type("active_type", 50993, "激活状态", "login_status", false),
    sec_level("sec_level", 100219, "安全级别", "sec_level", true),
    classification("classification", 98538, "密级", "classification", true),
    accountType("accounttype", 233476, "身份类型", "accounttype", true),
    belongto("belongto", 233477, "主身份", "belongto", true);

    public final String code;

    public final Integer labelId;
    public final String description;
    public final String columnName;
    /**
     * False only for virtual, role and active_type.
     */
    public final boolean isSys;

    HrmBrowserResourceSaField(Integer labelId,String description,String columnName) {
        this.code = this.name();
        this.labelId = labelId;
        this.description = description;
        this.columnName = columnName;
        this.isSys = true;
    }

    /**
     * Matches the constant name exactly and case-sensitively, not code: getByName("status")
     * returns status, while getByName("personnel_status") or a blank string returns null.
     */
    public static HrmBrowserResourceSaField getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(field -> field.name().equals(name)).findFirst().orElse(null);
    }

    public String description(String tenantKey, int langId) {
        // fields without a label id fall back to the default description
        if (labelId == null) {
            return description;
        }
        return SystemEnv.getHtmlLabelName(labelId, langId, tenantKey, description);
    }

    HrmBrowserResourceSaField(final String code, final Integer labelId, final String description,
            final String columnName, final boolean isSys) {
        this.code = code;
        this.labelId = labelId;
        this.description = description;
        this.columnName = columnName;
        this.isSys = isSys;
    }

}
