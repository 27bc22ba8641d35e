/*
 * Manages links between an external employee and internal employees, each link carrying a
 * permission mask. Permission lookups try the cache first and fall back to the DAO. Link creation
 * splits a comma-separated id list into one row per id, each with a fresh generated id, and
 * inserts them in one batch. A mask update loads a link, changes its mask and writes it back.
 */
package com.zalmevel.common.hrm.service.external;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeExternalLinkDao;
import com.zalmevel.common.hrm.entity.HrmEmployeeExternalLink;
import com.zalmevel.common.hrm.costant.enums.EntryType;
import com.zalmevel.teams.domain.user.ExternalLinkType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeExternalLinkServiceImpl implements HrmCommonEmployeeExternalLinkService {

    @Lazy
    @Autowired
    private HrmCommonEmployeeExternalLinkDao commonEmployeeExternalLinkDao;

    @Autowired
    private HrmBaseCache hrmBaseCache;

    @Override
    public int queryMaxPermission(Long employeeId,SimpleEmployee currentUser) {
        if(employeeId == null || currentUser == null){
            return 0;
        }
        // Looking at oneself yields 7 without touching cache or DAO. That is the same mask
        // addEmployeeExternalLink gives inside-views-external links.
        if(employeeId.equals(currentUser.getId())){
            return 7;
        }
        Integer chacheRight = hrmBaseCache.queryExternalMaxRight(employeeId, currentUser.getId(),currentUser.getTenantKey());
        // Only a null from the cache, meaning no entry, sends the lookup to the DAO. A cached 0 is
        // returned as it is.
        if(chacheRight == null ){
            return commonEmployeeExternalLinkDao.queryMaxPermission(employeeId,currentUser.getId(),currentUser.getTenantKey());
        }else{
            return chacheRight;
        }
    }

    @Override
    public List<HrmEmployeeExternalLink> queryEmployeeExternalLink(Long employeeId, SimpleEmployee user) {
        if(employeeId == null || user == null){
            return null;
        }
        return commonEmployeeExternalLinkDao.queryEmployeeExternalLink(employeeId,user.getTenantKey());
    }

    @Override
    public List<HrmEmployeeExternalLink> findByeExternalEmpIdAndSid(String tenantKey, Long externalEmpId, Long sid) {
        return commonEmployeeExternalLinkDao.findBySidAndExternalId(tenantKey,sid,externalEmpId);
    }

    @Override
    public Integer countexternalLinkByType(Long id, ExternalLinkType type, String tenantKey) {
        // Returns null, not 0, for a blank tenant, null type or null id, so callers must tell no
        // answer apart from a zero count.
        if(StringUtils.isBlank(tenantKey) || type == null || id == null){
            return null;
        }
        return commonEmployeeExternalLinkDao.countexternalLinkByType(id,type,tenantKey);
    }

    @Override
    public HrmEmployeeExternalLink saveEmployeeExternalLink(HrmEmployeeExternalLink eel) {
        // An id the caller already set is kept. Only a null id gets a generated one before the
        // insert.
        if (eel.getId() == null) {
            eel.setId(IdGenerator.generate());
        }
        commonEmployeeExternalLinkDao.insert(eel);
        return eel;
    }

    @Override
    public List<HrmEmployeeExternalLink> addEmployeeExternalLink(Long externalEmployeeId, String sids, EntryType type, ExternalLinkType linkType, SimpleEmployee user) {
        if(externalEmployeeId == null || type == null || StringUtils.isBlank(sids) || null == user){
            return null;
        }
        List<HrmEmployeeExternalLink> links = Lists.newArrayList();
        String[] str = sids.split(",");
        for(int i = 0;i < str.length;i++){
            // Each piece must parse as a long. For "3,,5" the empty piece makes Long.valueOf throw
            // before anything is inserted, and "3, 5" fails on the space.
            Long sid = Long.valueOf(str[i]);
            HrmEmployeeExternalLink link = new HrmEmployeeExternalLink();
            link.setId(IdGenerator.generate());
            link.setEmployeeExternalId(externalEmployeeId);
            link.setSid(sid);
            link.setEntryType(type);
            //内看外默认可编辑（7）  外看内 默认可查看（1）
            if(linkType == ExternalLinkType.insideViewExternal){
                link.setMask(7);
            }else if(linkType == ExternalLinkType.externalViewInside){
                link.setMask(1);
            }
            // For any link type other than the two checked above, including null, no mask is set,
            // but the type is still stored.
            link.setLinkType(linkType);

            links.add(link);
        }

        // For sids of "," the split yields no pieces, so nothing is inserted and an empty list is
        // returned.
        if(CollectionUtils.isNotEmpty(links)){
            commonEmployeeExternalLinkDao.batchInsert(links);
        }

        return links;
    }

    @Override
    public void updateEmployeeExternalLink(Long sid, int mask, SimpleEmployee currentUser) {
        // The value passed as sid is used as the link's own id. If no link has that id, the call
        // does nothing.
        HrmEmployeeExternalLink link = commonEmployeeExternalLinkDao.getById(sid);
        if (link != null) {
            link.setMask(mask);
            commonEmployeeExternalLinkDao.update(link);
        }
    }


}
