/*
 * Marker class whose annotation registers weaver-cache.properties in DEFAULT_GROUP as a config
 * source with refresh set to true.
 */
package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

@WeaverConfigCenter(
		sources =
		@WeaverConfigCenter.ConfigProperty(dataId = "weaver-cache.properties", group = "DEFAULT_GROUP", refresh = "true")
)
public class EteamsCacheConfigCenter {
}
