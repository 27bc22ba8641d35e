package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/*
* 消息配置类
 */
@WeaverConfigCenter(
        sources = {
                @WeaverConfigCenter.ConfigProperty(dataId = "weaver-mq.properties", group = "DEFAULT_GROUP", refresh = "true")
        }
)
public class EteamsMQConfigCenter {


}
