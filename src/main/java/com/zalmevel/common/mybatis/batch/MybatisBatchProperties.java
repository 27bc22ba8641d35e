/*
 * Holds the chunk size used by DBBatchExecuteService, read from
 * weaver.mybatis-plus.batchUpdateLimitNum with a default of 100. @RefreshScope lets Spring Cloud
 * rebuild the bean with a new value after a config refresh.
 */
package com.zalmevel.common.mybatis.batch;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@RefreshScope
@Configuration
public class MybatisBatchProperties {
    private static final String SEPARATOR = ".";
    private static final String BATCH_PREFIX =  "weaver.mybatis-plus";

    //-------------批量更新-----------
    private static final String BATCH_UPDATE_LIMIT_NUM = BATCH_PREFIX + SEPARATOR + "batchUpdateLimitNum";

    /**
     * Resolves to ${weaver.mybatis-plus.batchUpdateLimitNum:100}.
     */
    @Value("${"+BATCH_UPDATE_LIMIT_NUM+":100}")
    private int batchUpdateLimitNum;

    public int getBatchUpdateLimitNum() {
        return batchUpdateLimitNum;
    }

    public void setBatchUpdateLimitNum(int batchUpdateLimitNum) {
        this.batchUpdateLimitNum = batchUpdateLimitNum;
    }
}
