// Stands in for com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService of the suite (outside code).
package com.zalmevel.teams.domain.applicationcustom;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteApplicationCustomService {

    /** The forms placed under a system menu of the application host; this stand-in has none. */
    public List<Long> queryFormsBySysMenuId(Long sysMenuId) {
        return new java.util.ArrayList<>();
    }

    /** The forms placed under the system menus; this stand-in has none. */
    public List<Long> queryFormsBySysMenuIds(List<Long> sysMenuIds) {
        return new java.util.ArrayList<>();
    }

    public void updateFormName(Long formId, String formName, String tenantKey) {
    }
}
