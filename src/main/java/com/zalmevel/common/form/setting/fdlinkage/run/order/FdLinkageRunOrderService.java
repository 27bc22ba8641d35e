/*
 * Declares how field linkage run data is put into execution order. The form id, linkage
 * definitions and run data all arrive in one parameter object. The two overloads that take
 * separate arguments are marked deprecated.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.order;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunData;
import com.zalmevel.common.form.setting.fdlinkage.dto.order.FdLinkageOrderParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageRunOrderService {

    /**
     * 字段联动执行排序 懒排序
     * @param param
     * @param loginEmployee
     * @return
     */
    List<FdLinkageRunData> orderRunData(FdLinkageOrderParam param, SimpleEmployee loginEmployee);


    @Deprecated
    List<FdLinkageRunData> orderRunData(Long formId, List<FdLinkageRunData> runData, List<FdLinkage> viewList, SimpleEmployee loginEmployee);

    @Deprecated
    List<String> orderList(Long formId, List<FdLinkage> linkages);
}
