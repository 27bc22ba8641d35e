// Stands in for com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService of the suite (outside code).
package com.zalmevel.teams.domain.applicationcustom;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteApplicationCustomService {

    public void queryFormsBySysMenuId(Long arg0) {
    }

    public void queryFormsBySysMenuIds(List<Long> arg0) {
    }

    public void updateFormName(Long arg0, String arg1, String arg2) {
    }
}
