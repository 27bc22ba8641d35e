package com.zalmevel.common.hrm.dto.result;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 查询不属于人员返回结果
 */
public class QueryNoBelongUsersResult extends SimpleEmployee {

}
