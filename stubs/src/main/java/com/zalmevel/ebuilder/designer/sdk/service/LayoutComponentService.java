// Stands in for com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService of the suite (outside code).
package com.zalmevel.ebuilder.designer.sdk.service;

import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.designer.dto.LayoutComponentPropDto;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.UpdateLayoutComponentTypeDto;
import java.util.List;
import java.util.Map;

public interface LayoutComponentService {

    void batchChangeComponentType(List<UpdateLayoutComponentTypeDto> arg0, Long arg1, String arg2);

    void fillProperty(List<LayoutComponentEntity> arg0, BelongModule arg1, Long arg2, String arg3);

    Map<String, List<LayoutComponentPropDto>> getCompByPropValues(List<String> arg0, String arg1);

    LayoutComponentEntity getComponentById(String arg0, String arg1);

    List<LayoutComponentEntity> listByCompIds(List<String> arg0, Long arg1, String arg2);
}
