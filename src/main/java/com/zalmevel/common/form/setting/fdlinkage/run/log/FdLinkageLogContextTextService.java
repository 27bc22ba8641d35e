/*
 * Text storage service used by the log service: saves a log's full serialized content with creator
 * and tenant, fetches it by log id, and moves text into files.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextText;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface FdLinkageLogContextTextService extends IService<FdLinkageLogContextText> {

    void saveText(FdLinkageLogContextText text, Long creator, String tenantKey);

    FdLinkageLogContextText getByEntityId(Long entityId, String tenantKey);

    void moveTextToFile();
}
