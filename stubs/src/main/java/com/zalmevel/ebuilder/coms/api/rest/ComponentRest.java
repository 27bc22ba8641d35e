// Stands in for the e-builder's component API (another service of the suite): the components of the e-builder's
// component registry (ComponentCacheUtil).
package com.zalmevel.ebuilder.coms.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ComponentRest {

    private final ComponentCacheUtil registry;

    public ComponentRest(ComponentCacheUtil registry) {
        this.registry = registry;
    }

    public WeaResult<List<ComponentEntity>> listAll() {
        return WeaResult.success(new ArrayList<>(registry.getComponentList()));
    }

    /** The registered components of the given types. */
    public WeaResult<List<ComponentEntity>> listByType(Set<String> types, Long employeeId) {
        return WeaResult.success(registry.getComponentList().stream()
                .filter(component -> types == null || types.contains(component.getType()))
                .collect(Collectors.toList()));
    }
}
