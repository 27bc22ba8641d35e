package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/**
 * 数据权限配置中心
 **/
@WeaverConfigCenter(
        sources = {@WeaverConfigCenter.ConfigProperty(dataId = "weaver-data-permission.properties", group = "DEFAULT_GROUP", refresh = "true")}
)
public class WeaverDataPermissionConfigCenter {
}
