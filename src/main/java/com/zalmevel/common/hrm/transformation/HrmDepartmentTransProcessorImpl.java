/*
 * Converts department records between four shapes: the HrmDepartment entity, the
 * HrmDepartmentComInfo cache form, the SimpleDepartment domain form and a BrowserDataDto for
 * pickers. Each single conversion returns null for null input and otherwise fills a new object
 * field by field, and the two batch methods loop over a list and hand each element to the matching
 * single conversion. Between the entity and the cache form, dates travel as text in the pattern
 * yyyy-MM-dd HH:mm:ss, booleans pass through toIntger and toBoolean, and order fields switch
 * between int and long. On the way to SimpleDepartment, parent, manager and creator ids become
 * nested objects through getDepartment and getSimpleEmployeeOnlyId, and toEntityId turns them back
 * into ids. The bean has no fields of its own.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HrmDepartmentTransProcessorImpl implements HrmDepartmentTransProcessor {


    /**
     * Builds the cache form from an entity. Fields with a null check here (createDate,
     * selectClosed, disporder) are left unset on the result when absent rather than converted.
     */
    @Override
    public HrmDepartmentComInfo transToComInfo(HrmDepartment hrmDepartment) {
        if (hrmDepartment == null) {
            return null;
        }

        HrmDepartmentComInfo hrmDepartmentComInfo = new HrmDepartmentComInfo();

        if (hrmDepartment.getCreateDate() != null) {
            // A new SimpleDateFormat is made per call because instances of that class keep mutable
            // parsing state and are not thread-safe, while this bean is shared. comInfoToSimple
            // parses with the same pattern.
            hrmDepartmentComInfo.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(hrmDepartment.getCreateDate()));
        }
        hrmDepartmentComInfo.setDatarank((long) hrmDepartment.getDatarank());
        if (hrmDepartment.getSelectClosed() != null) {
            // Stored as decimal text, so 3 becomes "3"; transToHrmDepartment turns it back with
            // Integer.parseInt.
            hrmDepartmentComInfo.setSelectClosed(String.valueOf(hrmDepartment.getSelectClosed()));
        }
        hrmDepartmentComInfo.setOutkey(hrmDepartment.getOutkey());
        hrmDepartmentComInfo.setId(hrmDepartment.getId());
        hrmDepartmentComInfo.setCode(hrmDepartment.getCode());
        hrmDepartmentComInfo.setDescription(hrmDepartment.getDescription());
        if (hrmDepartment.getDisporder() != null) {
            // Widening to long loses nothing; the reverse conversions narrow with intValue.
            hrmDepartmentComInfo.setDisporder(hrmDepartment.getDisporder().longValue());
        }
        hrmDepartmentComInfo.setName(hrmDepartment.getName());
        hrmDepartmentComInfo.setManager(hrmDepartment.getManager());
        hrmDepartmentComInfo.setParent(hrmDepartment.getParent());
        hrmDepartmentComInfo.setTenantKey(hrmDepartment.getTenantKey());
        hrmDepartmentComInfo.setCreator(hrmDepartment.getCreator());
        // status and isDelete are booleans on the entity and go through toIntger for the cache
        // form, and toBoolean reverses them in the other methods.
        hrmDepartmentComInfo.setStatus(toIntger(hrmDepartment.isStatus()));
        hrmDepartmentComInfo.setType(hrmDepartment.getType());
        hrmDepartmentComInfo.setWechatDepartment(hrmDepartment.getWechatDepartment());
        hrmDepartmentComInfo.setVirtualid(hrmDepartment.getVirtualid());
        hrmDepartmentComInfo.setFormdata(hrmDepartment.getFormdata());
        hrmDepartmentComInfo.setCoadjutant(hrmDepartment.getCoadjutant());
        hrmDepartmentComInfo.setFullname(hrmDepartment.getFullname());
        hrmDepartmentComInfo.setSubcompanyid(hrmDepartment.getSubcompanyid());
        hrmDepartmentComInfo.setExternalOrgid(hrmDepartment.getExternalOrgid());
        hrmDepartmentComInfo.setIsDelete(toIntger(hrmDepartment.getIsDelete()));
        return hrmDepartmentComInfo;
    }

    /**
     * Rebuilds an entity from the cache form, reading the tenant and delete flag through the
     * snake_case getters getTenant_key and getIs_delete. No creation date is copied here.
     */
    @Override
    public HrmDepartment transToHrmDepartment(HrmDepartmentComInfo info) {
        if (info == null) {
            return null;
        }

        HrmDepartment hrmDepartment = new HrmDepartment();

        hrmDepartment.setTenantKey(info.getTenant_key());
        hrmDepartment.setIsDelete(toBoolean(info.getIs_delete()));
        if (info.getSelectClosed() != null) {
            // Integer.parseInt throws NumberFormatException for text that is not a plain decimal
            // integer, such as "closed", and that exception leaves this method.
            hrmDepartment.setSelectClosed(Integer.parseInt(info.getSelectClosed()));
        }
        hrmDepartment.setFormdata(info.getFormdata());
        hrmDepartment.setOutkey(info.getOutkey());
        hrmDepartment.setId(info.getId());
        hrmDepartment.setCode(info.getCode());
        hrmDepartment.setDescription(info.getDescription());
        if (info.getDisporder() != null) {
            // intValue keeps only the low 32 bits, so a value above Integer.MAX_VALUE wraps, for
            // example 4294967297 becomes 1. The same applies to datarank below.
            hrmDepartment.setDisporder(info.getDisporder().intValue());
        }
        hrmDepartment.setName(info.getName());
        hrmDepartment.setManager(info.getManager());
        hrmDepartment.setParent(info.getParent());
        if (info.getDatarank() != null) {
            hrmDepartment.setDatarank(info.getDatarank().intValue());
        }
        hrmDepartment.setWechatDepartment(info.getWechatDepartment());
        hrmDepartment.setCreator(info.getCreator());
        hrmDepartment.setStatus(toBoolean(info.getStatus()));
        hrmDepartment.setType(info.getType());
        hrmDepartment.setVirtualid(info.getVirtualid());
        hrmDepartment.setCoadjutant(info.getCoadjutant());
        hrmDepartment.setFullname(info.getFullname());
        hrmDepartment.setSubcompanyid(info.getSubcompanyid());
        hrmDepartment.setExternalOrgid(info.getExternalOrgid());
        return hrmDepartment;
    }

    /**
     * Maps each element through transToHrmDepartment in order, so the result has the input's size
     * and order and holds null wherever the input held null. A null list gives null, not an empty
     * list.
     */
    @Override
    public List<HrmDepartment> batchtoHrmDepartment(List<HrmDepartmentComInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<HrmDepartment> list = new ArrayList<HrmDepartment>(infos.size());
        for (HrmDepartmentComInfo hrmDepartmentComInfo : infos) {
            list.add(transToHrmDepartment(hrmDepartmentComInfo));
        }

        return list;
    }

    /**
     * Goes straight from the cache form to SimpleDepartment without building an entity first. The
     * creation text is read through getCreate_date and parsed with the pattern that transToComInfo
     * formats with.
     */
    @Override
    public SimpleDepartment comInfoToSimple(HrmDepartmentComInfo comInfo) {
        if (comInfo == null) {
            return null;
        }

        SimpleDepartment simpleDepartment = new SimpleDepartment();

        try {
            if (comInfo.getCreate_date() != null) {
                simpleDepartment.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(comInfo.getCreate_date()));
            }
        } catch (ParseException e) {
            // A ParseException, for example from text in another pattern, is rethrown unchecked
            // with the original as its cause, so the whole conversion fails instead of returning a
            // partly filled object.
            throw new RuntimeException(e);
        }
        simpleDepartment.setId(comInfo.getId());
        simpleDepartment.setType(comInfo.getType());
        simpleDepartment.setName(comInfo.getName());
        if (comInfo.getDatarank() != null) {
            simpleDepartment.setDatarank(comInfo.getDatarank().intValue());
        }
        if (comInfo.getRank() != null) {
            simpleDepartment.setRank(comInfo.getRank().intValue());
        }
        simpleDepartment.setCode(comInfo.getCode());
        if (comInfo.getDisporder() != null) {
            simpleDepartment.setDisporder(comInfo.getDisporder().intValue());
        }
        // parent, creator and manager are plain ids on the cache form. getDepartment and
        // getSimpleEmployeeOnlyId wrap them as the nested objects SimpleDepartment holds.
        simpleDepartment.setParent(getDepartment(comInfo.getParent()));
        simpleDepartment.setDescription(comInfo.getDescription());
        simpleDepartment.setDelete(toBoolean(comInfo.getIs_delete()));
        simpleDepartment.setCreator(getSimpleEmployeeOnlyId(comInfo.getCreator()));
        simpleDepartment.setManager(getSimpleEmployeeOnlyId(comInfo.getManager()));
        simpleDepartment.setStatus(toBoolean(comInfo.getStatus()));
        return simpleDepartment;
    }

    /**
     * Entity to SimpleDepartment. Unlike comInfoToSimple, this also copies tenantKey and invisible
     * and passes the Date through without text formatting, but it sets neither rank nor the delete
     * flag.
     */
    @Override
    public SimpleDepartment transToSimple(HrmDepartment hrmDepartment) {
        if (hrmDepartment == null) {
            return null;
        }
        SimpleDepartment simpleDepartment = new SimpleDepartment();
        simpleDepartment.setId(hrmDepartment.getId());
        simpleDepartment.setTenantKey(hrmDepartment.getTenantKey());
        simpleDepartment.setType(hrmDepartment.getType());
        simpleDepartment.setName(hrmDepartment.getName());
        simpleDepartment.setDatarank(hrmDepartment.getDatarank());
        simpleDepartment.setCreateDate(hrmDepartment.getCreateDate());
        simpleDepartment.setCode(hrmDepartment.getCode());
        simpleDepartment.setDisporder(hrmDepartment.getDisporder());
        simpleDepartment.setDescription(hrmDepartment.getDescription());
        simpleDepartment.setInvisible(hrmDepartment.isInvisible());
        simpleDepartment.setStatus(hrmDepartment.isStatus());
        simpleDepartment.setParent(getDepartment(hrmDepartment.getParent()));
        simpleDepartment.setCreator(getSimpleEmployeeOnlyId(hrmDepartment.getCreator()));
        simpleDepartment.setManager(getSimpleEmployeeOnlyId(hrmDepartment.getManager()));

        return simpleDepartment;
    }

    /**
     * Reverse of transToSimple: the nested manager, parent and creator objects are reduced back to
     * ids with toEntityId. The delete flag is not set here.
     */
    @Override
    public HrmDepartment simpleToHrmdepartment(SimpleDepartment department) {
        if (department == null) {
            return null;
        }

        HrmDepartment hrmDepartment = new HrmDepartment();

        hrmDepartment.setId(department.getId());
        hrmDepartment.setCode(department.getCode());
        hrmDepartment.setDescription(department.getDescription());
        hrmDepartment.setDisporder(department.getDisporder());
        hrmDepartment.setName(department.getName());
        hrmDepartment.setManager(toEntityId(department.getManager()));
        hrmDepartment.setParent(toEntityId(department.getParent()));
        hrmDepartment.setDatarank(department.getDatarank());
        hrmDepartment.setTenantKey(department.getTenantKey());
        hrmDepartment.setCreator(toEntityId(department.getCreator()));
        hrmDepartment.setCreateDate(department.getCreateDate());
        hrmDepartment.setStatus(department.isStatus());
        hrmDepartment.setType(department.getType());
        hrmDepartment.setInvisible(department.isInvisible());

        return hrmDepartment;
    }

    /**
     * Follows the same list rules as batchtoHrmDepartment (null in, null out; order and size
     * kept), handing each element to transToComInfo.
     */
    @Override
    public List<HrmDepartmentComInfo> batchTransToComInfo(List<HrmDepartment> hrmDepartment) {
        if (hrmDepartment == null) {
            return null;
        }

        List<HrmDepartmentComInfo> list = new ArrayList<HrmDepartmentComInfo>(hrmDepartment.size());
        for (HrmDepartment department : hrmDepartment) {
            list.add(transToComInfo(department));
        }

        return list;
    }


    /**
     * Builds a picker row. Null is returned only when both arguments are null, so either one alone
     * can reach the code below.
     */
    @Override
    public BrowserDataDto toBrowserDto(HrmDepartmentComInfo info, String orgtype) {
        if (info == null && orgtype == null) {
            return null;
        }
        BrowserDataDto browserDataDto = new BrowserDataDto();
        if (info != null) {
            browserDataDto.setName(info.getName());
            browserDataDto.setType(info.getType());

        }
        if (orgtype != null) {
            browserDataDto.set_entityType(orgtype);
        }
        // When only orgtype was given, info is null here, so each read is guarded. The icon lookup
        // still receives info even when it is null.
        browserDataDto.setId(Util.null2String(info != null ? info.getId() : null));
        String icon = HrmCommonIconUtil.findOrgIcronContainDel(info);
        browserDataDto.setIcon(icon);
        browserDataDto.setTenantKey(info != null ? info.getTenant_key() : null);
        return browserDataDto;
    }
}
