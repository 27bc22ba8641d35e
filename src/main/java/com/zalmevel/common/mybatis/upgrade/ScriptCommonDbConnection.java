/*
 * Opens a plain JDBC connection to a separately configured database, outside any pool, and only
 * when commondb.enable is true; every call opens a new connection, which the caller owns and must
 * close.
 */
package com.zalmevel.common.mybatis.upgrade;

import java.sql.Connection;
import java.sql.DriverManager;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ScriptCommonDbConnection {
    @Value("${commondb.enable:false}")
    private boolean enable;

    @Value("${commondb.spring.datasource.driver-class-name:com.mysql.jdbc.Driver}")
    private String driverClassName;

    @Value("${commondb.spring.datasource.url:}")
    private String url;

    @Value("${commondb.spring.datasource.username:}")
    private String username;

    @Value("${commondb.spring.datasource.password:}")
    private String password;

    public Connection getConnection() {
        // This is off by default, so callers get null and must check for it before use.
        if (!enable) {
            log.info("commondb.enable : {}", enable);
            return null;
        }
        try {
            Class.forName(driverClassName);
            return DriverManager.getConnection(url, username, password);
        } catch (Exception e) {
            // A failure to load the driver or to connect is logged and returns null, the same
            // result as when the feature is disabled.
            log.error("", e);
            return null;
        }
    }
}
