/*
 * Declares the service that stores, counts, pages, loads, moves and clears linkage run log
 * contexts on top of MyBatis-Plus IService.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContext;
import com.zalmevel.common.form.setting.fdlinkage.param.FdLinkageLogParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FdLinkageLogContextService extends IService<FdLinkageLogContext> {

    void saveLogContext(FdLinkageLogContext logContext, SimpleEmployee currentUser);

    /**
     * This form takes no user. The async log listener calls it from a pool thread after the
     * creator and tenant key were already set on the context.
     */
    void saveLogContext(FdLinkageLogContext logContext);

    int countLogContext(FdLinkageLogParam param, SimpleEmployee currentUser);

    Page<FdLinkageLogContext> pageLogContext(FdLinkageLogParam param, Page<FdLinkageLogContext> mybatisPage, SimpleEmployee currentUser);

    Page<FdLinkageLogContext> pageFullLogContext(FdLinkageLogParam param, Page<FdLinkageLogContext> mybatisPage, SimpleEmployee currentUser);


    FdLinkageLogContext getFullLogContext(FdLinkageLogParam param, SimpleEmployee currentUser);

    void moveTextToFile();

    void clearLogs(FdLinkageLogParam param, SimpleEmployee currentUser);

}
