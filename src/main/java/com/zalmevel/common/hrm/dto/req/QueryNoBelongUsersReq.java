/*
 * Describes a query for the users who do not belong to one organisation unit, picked by an
 * EntityType in type and a Long id. Three Boolean flags, includeExtra, includeResign and
 * onlyAdmin, set whether part-time members and resigned staff are included and whether only admins
 * are returned. The flags are boxed Booleans, so each stays null when the caller omits it. How
 * null is read is left to the code that consumes this request.
 */
package com.zalmevel.common.hrm.dto.req;

import com.zalmevel.teams.domain.EntityType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 查询不属于人员
 */
@ApiModel("查询不属于人员")
public class QueryNoBelongUsersReq {

	/**
	 * The annotation names department, grade, position and group as the intended values, and they
	 * arrive here as EntityType constants.
	 */
	@ApiModelProperty(value = "组织类型：department、grade、position、group")
    private EntityType type;

	@ApiModelProperty(value = "组织ID")
	private Long id;

	@ApiModelProperty(value = "是否包含兼职")
	private Boolean includeExtra;

	@ApiModelProperty(value = "是否包含离职")
    private Boolean includeResign;

	@ApiModelProperty(value = "是否仅管理员")
    private Boolean onlyAdmin;

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIncludeExtra() {
        return includeExtra;
    }

    public void setIncludeExtra(Boolean includeExtra) {
        this.includeExtra = includeExtra;
    }

    public Boolean getIncludeResign() {
        return includeResign;
    }

    public void setIncludeResign(Boolean includeResign) {
        this.includeResign = includeResign;
    }

    public Boolean getOnlyAdmin() {
        return onlyAdmin;
    }

    public void setOnlyAdmin(Boolean onlyAdmin) {
        this.onlyAdmin = onlyAdmin;
    }
}
