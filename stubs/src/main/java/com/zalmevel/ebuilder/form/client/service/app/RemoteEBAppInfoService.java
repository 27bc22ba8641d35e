// Stands in for the e-builder's application registry (another service of the suite): no e-builder application is
// registered here, so an application holds no objects.
package com.zalmevel.ebuilder.form.client.service.app;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteEBAppInfoService {

    /** The ids of the objects (forms) of an application. */
    public List<Long> getObjIdByAppId(Long appId, String tenantKey) {
        return new ArrayList<>();
    }
}
