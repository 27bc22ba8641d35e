/*
 * Empty class that only carries the annotation naming one properties data ID as a configuration
 * source.
 */
package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

@WeaverConfigCenter(sources = {
        @WeaverConfigCenter.ConfigProperty(dataId = "weaver-mybatis-ext.properties")
})
public class MyBatisPlusBaseConfigCenter {

}
