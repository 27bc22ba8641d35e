/*
 * Looks up organization-group link rows for one tenant, keeping only rows whose delete type is 0.
 * It narrows the rows by optional parent and child id lists, can cut the selected columns down,
 * and returns the matches through the list method inherited from MyBatis-Plus.
 */
package com.zalmevel.common.hrm.service.orggroup;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.orggroup.HrmOrganizationGroupLinkDao;
import com.zalmevel.common.hrm.domain.orggroup.HrmOrganizationGroupLink;
import com.zalmevel.common.hrm.dto.orggroup.HrmOrgGroupLinkCondition;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 组织组和组织的关联关系表 服务实现类
 * </p>
 *
 */
@Service
public class HrmorganizationGroupLinkServiceImpl extends ServiceImpl<HrmOrganizationGroupLinkDao, HrmOrganizationGroupLink> implements HrmorganizationGroupLinkService {

    @Override
    public List<HrmOrganizationGroupLink> listByCondtion(HrmOrgGroupLinkCondition condition) {
        // The condition is dereferenced at once, so a null condition fails here before any query
        // is built.
        String tenantKey = condition.getTenantKey();
        List<Long> pidList = condition.getPidList();
        List<Long> cidList = condition.getCidList();
        String select = condition.getSelect();

        // The lambda view of this wrapper shares its conditions with queryWrapper, so filters
        // added through lambda() below still apply when queryWrapper is passed to list.
        QueryWrapper<HrmOrganizationGroupLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
            .eq(HrmOrganizationGroupLink::getTenantKey, tenantKey)
            .eq(HrmOrganizationGroupLink::getDeleteType, 0);
        // A null or empty id list adds no filter. A condition with neither list therefore returns
        // every undeleted link of the tenant, while giving both lists joins the two id constraints
        // with AND.
        if (CollectionUtils.isNotEmpty(pidList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), pidList, HrmOrganizationGroupLink::getPid);
        }
        if (CollectionUtils.isNotEmpty(cidList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), cidList, HrmOrganizationGroupLink::getCid);
        }
        // select is a raw column list, so only the named columns are filled on the returned
        // entities. A blank value keeps the default full-column select.
        if (StringUtils.isNotBlank(select)) {
            queryWrapper.select(select);
        }
        return this.list(queryWrapper);
    }
}
