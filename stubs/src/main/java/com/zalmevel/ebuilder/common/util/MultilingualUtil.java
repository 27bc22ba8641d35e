// Stands in for the e-builder's label helper (part of the e-builder) that moves the label ids of copied components to a
// new form; labels are not kept apart from the components here, so the components keep their labels.
package com.zalmevel.ebuilder.common.util;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.util.List;

public class MultilingualUtil {

    private MultilingualUtil() {
    }

    public static void modifyComponentLabelIds(List<LayoutComponentEntity> components, Long sourceId, Long targetId) {
        // the components' labels stay as they are
    }
}
