/*
 * Runs once at application startup: when a LockService is present it asks it to create the
 * lockinfo table in the current catalog, then registers a named shutdown hook thread.
 */
package com.zalmevel.common.distribution.lock.base;

import com.zalmevel.common.distribution.lock.database.service.LockService;

import java.sql.Connection;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class BaseOrderLock implements ApplicationRunner {

    @Autowired
    private LockService lockService;

    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // The table is looked for in the schema the program is connected to.
        if(this.lockService != null)
            try (Connection conn = sqlSessionTemplate.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource().getConnection()) {
                lockService.createLockInfoTable(conn.getCatalog(),"lockinfo","",sqlSessionTemplate);
            }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {},"shutdown_hook_thread" + "::" + "distribution_lock"));
    }

}
