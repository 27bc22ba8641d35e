/*
 * Makes sure the log tables for the module and function named in a LoggerContext exist. check
 * builds the main table name and asks ELogCache for its version. When no version is found,
 * initTable creates the main and detail tables through the mapper and records version 0 under a
 * freshly generated id. A table that already has a version goes to checkVersion instead.
 */
package com.zalmevel.common.elog.config;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dao.ElogTableCheckerMapper;
import com.zalmevel.common.elog.dto.LoggerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ELogTableChecker {
    private static final long version = 0;
    private static final Logger logger = LoggerFactory.getLogger(ELogTableChecker.class);

    @Autowired
    private ELogCache eLogCache;

    @Autowired
    private ElogTableCheckerMapper elogTableCheckerMapper;

    public <T> void check(LoggerContext<T> loggerContext){
        String module = loggerContext.getModuleName();
        String function = loggerContext.getFunctionName();
        // For module "crm" and function "order" this yields "crm_orderlogs", and initTable then
        // adds "crm_orderlogs_detail" for the detail table.
        String mainTable = String.format("%s_%slogs", module, function);
        Long v = eLogCache.getVersion(mainTable);
        boolean noTable = v == null;
        //没查询到记录，即没有记录
        if(noTable){
            initTable(mainTable);
            v = 0L;
        }else{
            checkVersion(mainTable, v);
        }
    }

    private void checkVersion(String mainTable, Long v) {
        if(v== version){
            return;
        }
    }

    /**
     * 创建elog的主从表
     */
    private void initTable(String mainTable) {
        // All three mapper calls share one try, so a failure stops the later steps and is only
        // logged at info level with the exception message; check still returns normally.
        try{
            elogTableCheckerMapper.createMainTable(mainTable);
            elogTableCheckerMapper.createDetailTable(mainTable+"_detail");
            elogTableCheckerMapper.recordVersion(IdGenerator.generate(), mainTable, version);
        }catch(Exception e){
            logger.info("创建表失败:{},暂无权限!请联系统管理员", e.getMessage());
        }
    }

}
