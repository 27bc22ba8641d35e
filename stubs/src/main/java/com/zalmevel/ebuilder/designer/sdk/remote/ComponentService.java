// Stands in for the e-builder designer's component list (another service of the suite): the components of the e-builder's
// component registry (ComponentCacheUtil).
package com.zalmevel.ebuilder.designer.sdk.remote;

import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("designerComponentService")
public class ComponentService {

    private final ComponentCacheUtil registry;

    public ComponentService(ComponentCacheUtil registry) {
        this.registry = registry;
    }

    public List<ComponentEntity> listComponent(BelongModule module, Long employeeId, String tenantKey) {
        return new ArrayList<>(registry.getComponentList());
    }
}
