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

    public void batchChangeComponentType(List<UpdateLayoutComponentTypeDto> arg0, Long arg1, String arg2) {
    }

    public void fillProperty(List<LayoutComponentEntity> arg0, BelongModule arg1, Long arg2, String arg3) {
    }

    public Map<String, List<LayoutComponentPropDto>> getCompByPropValues(List<String> arg0, String arg1) {
        return new HashMap<>();
    }

    public LayoutComponentEntity getComponentById(String arg0, String arg1) {
        return null;
    }

    public List<LayoutComponentEntity> listByCompIds(List<String> arg0, Long arg1, String arg2) {
        return new ArrayList<>();
    }
}
