/*
 * Checks by reflection that the first source of EschedulerConfigCenter's WeaverConfigCenter
 * annotation names the gateway properties file with refresh on.
 */
package com.zalmevel.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;
import com.zalmevel.custom.configcenter.EschedulerConfigCenter;
import org.junit.jupiter.api.Test;

class ConfigCenterTest {

    @Test
    void schedulerConfigNamesItsSource() {
        WeaverConfigCenter.ConfigProperty source = EschedulerConfigCenter.class.getAnnotation(WeaverConfigCenter.class).sources()[0];
        assertEquals("weaver-gateway.properties", source.dataId());
        assertEquals("true", source.refresh());
    }
}
