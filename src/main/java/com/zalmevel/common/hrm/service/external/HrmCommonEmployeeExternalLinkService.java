package com.zalmevel.common.hrm.service.external;

import com.zalmevel.common.hrm.entity.HrmEmployeeExternalLink;
import com.zalmevel.common.hrm.costant.enums.EntryType;
import com.zalmevel.teams.domain.user.ExternalLinkType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Links an external employee to internal employees (sid). Each link carries a mask; the
 * implementation sets 7 for inside-view-external links and 1 for external-view-inside links.
 */
public interface HrmCommonEmployeeExternalLinkService {


    /**
     * 获取外部雇员最大权限
     *
     * @param employeeId 外部雇员
     * @param user
     * @return
     */
    int queryMaxPermission(Long employeeId, SimpleEmployee user);

    /**
     * 根据Id获取外部雇员
     * @param employeeId
     * @param user
     * @return
     */
    List<HrmEmployeeExternalLink> queryEmployeeExternalLink(Long employeeId, SimpleEmployee user);

    /**
     * The implementation passes these to the dao as tenant, sid, external id, which differs from
     * the order here.
     */
    List<HrmEmployeeExternalLink> findByeExternalEmpIdAndSid(String tenantKey, Long externalEmpId, Long sid);

    /**
     *
     * @param id
     * @param type
     * @return null 或者数目
     */
    Integer countexternalLinkByType(Long id, ExternalLinkType type, String tenantKey);

    /**
     * @deprecated  请使用addEmployeeExternalLink保存外部雇员关联
     * @param eel
     * @return
     */
    @Deprecated
    HrmEmployeeExternalLink saveEmployeeExternalLink(HrmEmployeeExternalLink eel);

    /**
     * 添加外部雇员关联
     * @param externalEmployeeId 外部雇员编号
     * @param sids 内部雇员，多个用‘,’分隔
     * @param type 关联类型
     * @param user 登录者
     * @return
     */
    List<HrmEmployeeExternalLink> addEmployeeExternalLink(Long externalEmployeeId, String sids, EntryType type, ExternalLinkType linkType, SimpleEmployee user);

    /**
     * The implementation loads the link with getById(sid) and overwrites only its mask. When no
     * link is found nothing changes. currentUser is not read.
     */
    void updateEmployeeExternalLink(Long sid, int mask, SimpleEmployee currentUser);
}
