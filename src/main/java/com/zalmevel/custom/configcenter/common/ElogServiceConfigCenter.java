package com.zalmevel.custom.configcenter.common;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

/**
 * 配置中心连接-日志采集
 * dataId="weaver-common-elog.properties"
 * group = "DEFAULT_GROUP"
 * refresh = "true"
 */
@WeaverConfigCenter(sources = @WeaverConfigCenter.ConfigProperty(dataId = "weaver-common-elog.properties", group = "DEFAULT_GROUP", refresh = "true"))
public class ElogServiceConfigCenter {

}
