// Stands in for com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService of the suite (outside code): the
// designer's own component store is not here (the page layouts of PageLayoutService carry their components), so no
// component is found by id or property and the given components are left as they are.
package com.zalmevel.ebuilder.designer.sdk.service;

import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.designer.dto.LayoutComponentPropDto;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.UpdateLayoutComponentTypeDto;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("designerLayoutComponentService")
public class LayoutComponentService {

    public void batchChangeComponentType(List<UpdateLayoutComponentTypeDto> updateList, Long employeeId, String tenantKey) {
    }

    public void fillProperty(List<LayoutComponentEntity> comps, BelongModule belongModule, Long employeeId, String tenantKey) {
    }

    public Map<String, List<LayoutComponentPropDto>> getCompByPropValues(List<String> propValues, String tenantKey) {
        return new HashMap<>();
    }

    public LayoutComponentEntity getComponentById(String componentId, String tenantKey) {
        return null;
    }

    public List<LayoutComponentEntity> listByCompIds(List<String> compIds, Long employeeId, String tenantKey) {
        return new ArrayList<>();
    }
}
