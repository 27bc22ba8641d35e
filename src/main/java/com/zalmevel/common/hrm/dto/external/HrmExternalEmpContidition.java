/*
 * Serializable filter for querying external employees by contact, customer, user ID, status, type
 * or name, with boolean flags choosing what extra data to load; Lombok setters return the object
 * for chaining.
 */
package com.zalmevel.common.hrm.dto.external;

import com.zalmevel.teams.api.user.UserStatus;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmExternalEmpContidition implements Serializable {
    private List<Long> contactIds;
    private List<Long> customerIds;
    private List<Long> userIds;

    private List<UserStatus> empStatusList;

    /**
     * 是否需要没有契约的员工
     */
    private boolean nullContract;
    /**
     * 不需要这个ID
     */
    private Long externalEmployeeId;


    /**
     * 是否需要加载外部员工账号类型
     */
    private boolean needLoadAccounttype;


    /**
     * 是否包含自身对应的用户信息
     */
    private boolean containSelf;

    /**
     * Like the other boolean flags, this defaults to false until set.
     */
    private boolean needExternalInfo;

    private boolean needLoadExternalFullInfo;

    private List<String> externalTypes;

    private List<String> nameList;
}
