package com.zalmevel.common.form.setting.viewlinkage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * An option that a view-linkage detail reacts to: the option id, stored under the detail it
 * belongs to (entityId); id and tenant as every stored record.
 */
@Getter
@Setter
public class FormViewLinkageOption extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** Id of the linkage detail. */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long entityId;

    private String optionId;

    private Date createTime;

    private Date updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    private Integer deleteType;
}
