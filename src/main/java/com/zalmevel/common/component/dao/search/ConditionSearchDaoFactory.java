/*
 * Spring component that chooses once between the two ConditionSearchDao mappers. getDao probes the
 * newer mapper with isExistFieldSnapDescription and picks it when the result is positive,
 * otherwise the older mapper. The choice is cached in a static field, so later calls on any
 * instance reuse that first decision without probing again.
 */
package com.zalmevel.common.component.dao.search;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * dao层自动适配
 */
@Component
public class ConditionSearchDaoFactory {
    private static final Logger log = LoggerFactory.getLogger(ConditionSearchDaoFactory.class);
    /**
     * dao实例
     */
    private static ConditionSearchDao conditionSearchDao;

    @Autowired
    NewCommonConditionSearchDao newDao;

    @Autowired
    CommonConditionSearchDao oldDao;

    /**
     * 初始化dao 若为null则进行一条可用的sql校准 决定到底用哪个dao
     *
     * @return dao
     */
    public ConditionSearchDao getDao() {
        if (conditionSearchDao == null) {
            try {
                // 用一条新dao的sql校准
                boolean isExist = newDao.isExistFieldSnapDescription() > 0;
                if (isExist) {
                    conditionSearchDao = newDao;
                } else {
                    conditionSearchDao = oldDao;
                }
            } catch (Exception e) {
                // 打印日志 并默认回退到原打法
                log.error("conditionSearchDao初始化失败", e);
                // Any exception from the probe selects the older mapper, and that choice is cached
                // just like a normal result.
                conditionSearchDao = oldDao;
            }
        }
        return conditionSearchDao;
    }
}
