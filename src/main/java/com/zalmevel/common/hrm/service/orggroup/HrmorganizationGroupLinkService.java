package com.zalmevel.common.hrm.service.orggroup;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.orggroup.HrmOrganizationGroupLink;
import com.zalmevel.common.hrm.dto.orggroup.HrmOrgGroupLinkCondition;

import java.util.List;

/**
 * <p>
 * 组织组和组织的关联关系表 服务类
 * </p>
 *
 */
public interface HrmorganizationGroupLinkService extends IService<HrmOrganizationGroupLink> {

    /**
     * 根据过滤条件，查询符合条件的映射关系
     * @param condition 过滤条件
     * @return 返回结果
     */
    List<HrmOrganizationGroupLink> listByCondtion(HrmOrgGroupLinkCondition condition);


}
