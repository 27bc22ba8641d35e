/*
 * Empty class whose only content is an annotation declaring one properties source in
 * DEFAULT_GROUP.
 */
package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/**
 * The refresh flag is passed as the string "true", not as a boolean literal.
 */
@WeaverConfigCenter(sources = {
        @WeaverConfigCenter.ConfigProperty(dataId = "weaver-gateway.properties", group = "DEFAULT_GROUP",
                refresh = "true")
}
)
public class EschedulerConfigCenter {

}
