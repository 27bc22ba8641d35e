/*
 * Reads run-log detail rows by the id of the entity they belong to, either flat or with one level
 * of child details attached.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.param.FdLinkageLogParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageLogContextDetailService extends IService<FdLinkageLogContextDetail> {
    List<FdLinkageLogContextDetail> listLogContextDetailByIdList(FdLinkageLogParam param, SimpleEmployee currentUser);

    /**
     * Built on listLogContextDetailByIdList and carries over its null result for empty input.
     */
    List<FdLinkageLogContextDetail> fullLogContextDetailByIdList(FdLinkageLogParam param, SimpleEmployee currentUser);
}
