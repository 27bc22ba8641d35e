/*
 * Request that updates an employee's IM fields, imCid and imUid, for the employee named by
 * employeeId.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

@ApiModel("修改人员表im相关字段")
public class HrmUpdateEmpImInfoReq implements Serializable {

    private static final long serialVersionUID = -76309551168557369L;

    /**
     * Bean validation rejects a null id with this message only where the request is actually
     * validated; imCid and imUid carry no constraint and may be null.
     */
    @NotNull(message = "用户id不能为空")
    private Long employeeId;

    private Long imCid;

    private Long imUid;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getImCid() {
        return imCid;
    }

    public void setImCid(Long imCid) {
        this.imCid = imCid;
    }

    public Long getImUid() {
        return imUid;
    }

    public void setImUid(Long imUid) {
        this.imUid = imUid;
    }

}
