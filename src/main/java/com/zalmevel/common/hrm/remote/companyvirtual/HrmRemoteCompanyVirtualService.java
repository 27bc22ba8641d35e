/*
 * Declares two tenant-scoped listings: HrmCompanyVirtual entities, and view rows as string-keyed
 * maps selected with a hasAll flag.
 */
package com.zalmevel.common.hrm.remote.companyvirtual;

import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;

import java.util.List;
import java.util.Map;

public interface HrmRemoteCompanyVirtualService {


    /**
     * 有权限的虚拟id的list
     *
     * @return
     */
    List<HrmCompanyVirtual> listHasRightByCache(String tenantKey);

    List<Map<String, String>> listViewHasRight(String tenantKey, boolean hasAll);

}
