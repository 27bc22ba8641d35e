/*
 * Holds one row of a keyword person search: id, name, avatar info, department, position and
 * employee type. Each is a plain field with a getter and setter and is null until set.
 */
package com.zalmevel.common.hrm.dto.result;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.EmployeeType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 根据关键词搜素人员
 */
@ApiModel("人员快捷搜素列表")
public class HrmUserFastResult {

    /**
     * ToStringSerializer makes Jackson write the id as a JSON string, so 1234567890123456789
     * becomes "1234567890123456789". JavaScript clients, whose numbers are exact only up to 2^53,
     * therefore receive it without rounding. Only serialisation is affected; reading JSON back
     * uses the normal Long handling.
     */
    @JsonSerialize(using = ToStringSerializer.class)
	@ApiModelProperty(value = "人员ID")
	private Long id;

	@ApiModelProperty(value = "人员姓名")
    private String name;

	@ApiModelProperty(value = "人员头像链接")
    private HrmAvatarInfos avatarInfos;

	@ApiModelProperty(value = "部门")
    private SimpleDepartment department;

	@ApiModelProperty(value = "岗位")
    private SimplePosition position;

	@ApiModelProperty(value = "人员类型")
    private EmployeeType type;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public HrmAvatarInfos getAvatarInfos() {
        return avatarInfos;
    }

    public void setAvatarInfos(HrmAvatarInfos avatarInfos) {
        this.avatarInfos = avatarInfos;
    }

    public SimpleDepartment getDepartment() {
        return department;
    }

    public void setDepartment(SimpleDepartment department) {
        this.department = department;
    }

    public SimplePosition getPosition() {
        return position;
    }

    public void setPosition(SimplePosition position) {
        this.position = position;
    }

    public EmployeeType getType() {
        return type;
    }

    public void setType(EmployeeType type) {
        this.type = type;
    }
}
