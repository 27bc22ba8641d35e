/*
 * Declares two initialization calls that take only a tenant key and return nothing.
 */
package com.zalmevel.common.hrm.remote.position;

public interface HrmRemotePositionService {
    void initPostion(String tenantKey);

    void initOrgDefaultData(String tenantKey);
}
