/*
 * Holds six boolean switches for an employee conversion: avatar, department, superior, assistant,
 * position and grade. Each starts as true, so a new instance asks for all of them and callers turn
 * off only what they do not want. Lombok @Data supplies the getters and the rest, while the
 * hand-written setters return this so that calls can be chained.
 */
package com.zalmevel.common.hrm.transformation.dto;

import lombok.Data;

/**
 * employee转换参数
 *
 **/
@Data
public class HrmEmpConvertParam  {
    /**
     * 包含头像
     */
    private boolean includeAvatar = true;
    /**
     * 包含部门
     */
    private boolean includeDepartment = true;
    /**
     * 包含上级
     */
    private boolean includeSuperior = true;
    /**
     * 包含助手
     */
    private boolean includeAssistant = true;
    /**
     * 包含岗位
     */
    private boolean includePosition = true;
    /**
     * 包含职级
     */
    private boolean includeGrade = true;

    /**
     * 包含头像
     * @param includeAvatar
     */
    public HrmEmpConvertParam setIncludeAvatar(boolean includeAvatar) {
        // Returning this allows chaining; for example, new
        // HrmEmpConvertParam().setIncludeAvatar(false).setIncludeGrade(false) leaves the other
        // four switches true.
        this.includeAvatar = includeAvatar;
        return this;
    }
    /**
     * 包含部门
     * @param includeDepartment
     */
    public HrmEmpConvertParam setIncludeDepartment(boolean includeDepartment) {
        this.includeDepartment = includeDepartment;
        return this;
    }
    /**
     * 包含上级
     * @param includeSuperior
     */
    public HrmEmpConvertParam setIncludeSuperior(boolean includeSuperior) {
        this.includeSuperior = includeSuperior;
        return this;
    }
    /**
     * 包含助手
     * @param includeAssistant
     */
    public HrmEmpConvertParam setIncludeAssistant(boolean includeAssistant) {
        this.includeAssistant = includeAssistant;
        return this;
    }
    /**
     * 包含岗位
     * @param includePosition
     */
    public HrmEmpConvertParam setIncludePosition(boolean includePosition) {
        this.includePosition = includePosition;
        return this;
    }

    /**
     * 包含职级
     * @param includeGrade
     */
    public HrmEmpConvertParam setIncludeGrade(boolean includeGrade) {
        this.includeGrade = includeGrade;
        return this;
    }

}
