/*
 * Wraps the list of external contacts that the IM side needs synchronised, each one a
 * SyncImExternalUsersInfo. toString renders only that list as JSON.
 */
package com.zalmevel.common.hrm.dto.req;

import com.zalmevel.common.hrm.util.JacksonUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("IM需要同步的外部联系人信息")
public class SyncImExternalUsersReq implements Serializable {

    private static final long serialVersionUID = 8355469213373581881L;

    @ApiModelProperty(value = "IM需要同步的外部联系人信息")
    private List<SyncImExternalUsersInfo> imExternalUsersInfos;

    public List<SyncImExternalUsersInfo> getImExternalUsersInfos() {
        return imExternalUsersInfos;
    }

    public void setImExternalUsersInfos(List<SyncImExternalUsersInfo> imExternalUsersInfos) {
        this.imExternalUsersInfos = imExternalUsersInfos;
    }

    @Override
    public String toString() {
        // Delegates to JacksonUtils, so a log line shows the contact data instead of an object
        // identity.
        return JacksonUtils.toJson(imExternalUsersInfos);
    }
}
