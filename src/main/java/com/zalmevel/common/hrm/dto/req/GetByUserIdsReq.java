/*
 * Holds only a list of Long user ids, with a setter that returns this.
 */
package com.zalmevel.common.hrm.dto.req;

import java.util.List;

public class GetByUserIdsReq {

    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }

    public GetByUserIdsReq setUserIds(List<Long> userIds) {
        this.userIds = userIds;
        return this;
    }
}
