/*
 * Holds how many days a logically dropped table is kept before TableDropTaskService drops it for
 * good. The value comes from configuration, defaults to 7 and can be rebound at runtime through
 * refresh scope.
 */
package com.zalmevel.common.mybatis.service.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@RefreshScope
@Configuration
public class TableLogicDropConfig {
    /**
     * 可在配置文件中配置 超过指定天数删除，默认7天
     */
    @Value("${weaver.mybatis-plus.table.drop.days:7}")
    private int tableDropDays;

    public int getTableDropDays() {
        return tableDropDays;
    }

    public void setTableDropDays(int tableDropDays) {
        this.tableDropDays = tableDropDays;
    }
}
