/*
 * Picks the SQL dialect bean for the database the application currently runs on.
 */
package com.zalmevel.common.hrm.dialect;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import org.springframework.stereotype.Component;

@Component
public class HrmDbDialectSqlServiceFactory {
    public HrmDbDialectSqlService getInstance() {
        String databaseId = DatabaseUtil.getDatabaseId();
        try {
            // Builds the bean name from the database id, so an id of mysql looks up
            // hrmdialect_mysql; if the lookup throws, the hrmdialect default bean is used.
            return (HrmDbDialectSqlService)I18nContextUtil.getBean(String.format("hrmdialect_%s", databaseId));
        } catch (Exception ex) {
            return (HrmDbDialectSqlService)I18nContextUtil.getBean("hrmdialect");
        }
    }

}
