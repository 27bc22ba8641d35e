package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/**
 *  跨服务消息推送  weaver-sys-cross.properties
 */
@WeaverConfigCenter(sources = @WeaverConfigCenter.ConfigProperty(dataId = "weaver-sys-cross.properties", group = "DEFAULT_GROUP", refresh = "false"))
public class MsgCrossConfig {

}
