/*
 * Binds the map under weaver.mybatis.check.path and, through its setter, publishes the same map in
 * a static field. Code without this bean can then read it through getPathCacheCheckMap.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "weaver.mybatis.check.path")
public class MybatispathCheckProperties {

    private HashMap<String, String> pathCheckMap;

    private static HashMap<String, String> pathCacheCheckMap = new HashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(MybatispathCheckProperties.class);

    public HashMap<String, String> getPathCheckMap() {
        return pathCheckMap;
    }

    public void setPathCheckMap(HashMap<String, String> pathCheckMap) {
        this.pathCheckMap = pathCheckMap;
        // Shares the reference rather than copying it, so later changes to the bound map show
        // through the static getter. setPathCacheCheckMap can replace it.
        pathCacheCheckMap = pathCheckMap;
        logger.info("setPathCheckMap init===>{}", pathCheckMap);
    }

    public static HashMap<String, String> getPathCacheCheckMap() {
        return pathCacheCheckMap;
    }

    public static void setPathCacheCheckMap(HashMap<String, String> pathCacheCheckMap) {
        MybatispathCheckProperties.pathCacheCheckMap = pathCacheCheckMap;
    }

    @PostConstruct
    public void init() {

    }


}
