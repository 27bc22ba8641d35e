package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/**
 * 定制的配置中心
 */
@WeaverConfigCenter(
		priority = 1,
		sources = {
				@WeaverConfigCenter.ConfigProperty(dataId = "weaver-common-baseserver-client.properties", group = "DEFAULT_GROUP", refresh = "true")
		}
)
public class BaseEnvConfigCenter {
}
