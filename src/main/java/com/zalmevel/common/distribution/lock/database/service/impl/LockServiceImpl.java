/*
 * Creates the lock table only when the count query finds no table named tableName plus suffix, and
 * logs the outcome. An existing table is logged as a warning and treated as success, so the method
 * returns false only when the create count is negative.
 */
package com.zalmevel.common.distribution.lock.database.service.impl;

import com.zalmevel.common.distribution.lock.database.mapper.LockMapper;
import com.zalmevel.common.distribution.lock.database.service.LockService;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LockServiceImpl implements LockService {
    private static Logger logger = LoggerFactory.getLogger(LockServiceImpl.class);

    @Autowired
    private LockMapper lockMapper;

    @Override
    public boolean createLockInfoTable(String databaseName, String tableName, String suffix, SqlSessionTemplate sqlSessionTemplate) {
        // The count query gets the full name, while createLockInfoTable gets name and suffix apart
        // and joins them itself.
        if (lockMapper.exists(databaseName, tableName + suffix, sqlSessionTemplate) == 0) {
            // CREATE TABLE usually reports 0 affected rows, which the >= 0 test accepts as
            // success.
            boolean result = lockMapper.createLockInfoTable(tableName, suffix, sqlSessionTemplate) >= 0;
            if (result) {
                logger.info("创建数据表{}成功！", tableName + suffix);
            } else {
                logger.error("创建数据表{}失败！", tableName + suffix);
            }
            return result;
        } else {
            logger.warn("{}数据库表已经存在，无需创建。", tableName + suffix);
        }
        return true;
    }
}
