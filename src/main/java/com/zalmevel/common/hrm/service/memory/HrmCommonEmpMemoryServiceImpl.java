/*
 * Keeps, per tenant and operator, a short list of records, each holding a visited employee id. The
 * single-id paths also store a snapshot of that employee's name, avatar, position and department.
 * The entry points take ids as a comma string, a list or one id. They look each id up for the
 * operator, refresh the opt time of records that exist and build records for the rest. Each public
 * insert path then trims the operator's records to the first ten the DAO returns. The operator and
 * tenant come from the passed user, from HrmContextUtil or from explicit strings, depending on the
 * method.
 */
package com.zalmevel.common.hrm.service.memory;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.dao.HrmCommonEmpMemoryDao;
import com.zalmevel.common.hrm.entity.SimpleEmpMemory;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 功能说明：工作台人员缓存信息Service实现类
 * <p>
 * 工作台人员缓存信息serviceImpl实现
 */
@Service
public class HrmCommonEmpMemoryServiceImpl implements HrmCommonEmpMemoryService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HrmCommonEmpMemoryServiceImpl.class);
    
    @Lazy
    @Autowired
    private HrmCommonEmpMemoryDao hrmCommonEmpMemoryDao;

    @Lazy
    @Autowired
    private HrmCommonEmployeeService employeeService;

    @Override
    public SimpleEmpMemory create(SimpleEmpMemory empmemory, SimpleEmployee currentUser)
    {
        // A record without a visited id is neither stored nor trimmed, and null is returned.
        if (empmemory.geteId() == null)
            return null;
        // The operator is taken from the context user first and from currentUser only when no
        // context user exists. If both are absent, optId stays null.
        if (empmemory.getOptId() == null) {
            if(HrmContextUtil.getCurrentUser()!=null) {
                empmemory.setOptId(HrmContextUtil.getCurrentUser().getEmployeeId());
            } else if (empmemory.getOptId() == null && currentUser != null) {//如果缓存设置人为空
                empmemory.setOptId(currentUser.getEmployeeId());
            }
        }
        if (empmemory.getOptTime() == null)
            empmemory.setOptTime(new Date());
        if (empmemory.getCreateTime() == null)
            empmemory.setCreateTime(new Date());
        // Inserting before trimming means the new record is counted among the operator's records
        // when the surplus beyond ten is deleted.
        this.create(empmemory);
        // The tenant used for trimming comes from currentUser when one is given, otherwise from
        // the context tenant key.
        this.deleteMoreEms(empmemory.getOptId(), currentUser != null ? currentUser.getTenantKey() : HrmContextUtil.getCurrentTenantKey());
        return empmemory;
    }
    
    /**
     * Draws an id on every call but assigns it only when the entity has none, so a preset id is
     * kept. Operator, times and trimming are left to the callers.
     */
    private SimpleEmpMemory create(SimpleEmpMemory entity)
    {
        long id = IdGenerator.generate();
        if (entity.getId() == null)
            entity.setId(id);
        hrmCommonEmpMemoryDao.insert(entity);
        return entity;
    }
    
    @Override
    public SimpleEmpMemory findByEId(Long eid)
    {
        // A null eid returns an empty new entity rather than null. Otherwise the DAO result, which
        // may be null, is returned.
        SimpleEmpMemory em = new SimpleEmpMemory();
        if (null != eid) {
            // Tenant and operator come from HrmContextUtil, so a context user must exist whenever
            // eid is non-null.
            em = hrmCommonEmpMemoryDao.findByEId(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentUser().getEmployeeId(), eid);
        }
        return em;
    }
    
    @Override
    public SimpleEmpMemory findByEId(Long eid, Long operId, String tenantkey)
    {
        SimpleEmpMemory em = new SimpleEmpMemory();
        if (null != eid) {
            em = hrmCommonEmpMemoryDao.findByEId(tenantkey, operId, eid);
        }
        return em;
    }

    /**
     * Returns a new Date shifted by sec seconds, and a negative value moves it back: 12:00:00 with
     * -1 gives 11:59:59.
     */
    public Date addSubSecond(Date date, int sec) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, sec);
        return calendar.getTime();
    }

    @Override
    public void deleteMoreEms(Long optid)
    {
        // The tenant comes from the request context, not from a parameter.
        List<Long> eIds = hrmCommonEmpMemoryDao.findIdsByUser(HrmContextUtil.getCurrentTenantKey(), optid);
        // delete the records beyond the first 10
        if (null != eIds && eIds.size() > 10) {
            // For 13 ids, subList(10, 13) selects the last three for deletion. Which records
            // survive depends on the order findIdsByUser returns.
            List<Long> delIds = eIds.subList(10, eIds.size());
            hrmCommonEmpMemoryDao.deleteByIds(delIds);
        }
    }
    
    @Override
    public void deleteMoreEms(Long optid, String tenantkey)
    {
        // Same keep-first-ten trimming as the one-argument overload, for an explicit tenant.
        List<Long> eIds = hrmCommonEmpMemoryDao.findIdsByUser(tenantkey, optid);
        // delete the records beyond the first 10
        if (null != eIds && eIds.size() > 10) {
            List<Long> delIds = eIds.subList(10, eIds.size());
            hrmCommonEmpMemoryDao.deleteByIds(delIds);
        }
    }
    
    @Override
    public void createEmpMemorys(List<SimpleEmpMemory> empmemorys, SimpleEmployee currentUser)
    {
        // Stamps every bean first, then inserts, then trims once per collected operator id, so
        // duplicate operator ids trim repeatedly.
        if (empmemorys != null && empmemorys.size() > 0) {
            List<Long> optIds = new ArrayList<Long>();
            Date date = new Date();
            for (SimpleEmpMemory bean : empmemorys) {
                // Beans without eId are skipped here and again at insert, and they use up no
                // second of the descending opt times.
                if (bean.geteId() == null)
                    continue;
                // Unlike the private create, any existing id is overwritten with a fresh one.
                bean.setId(IdGenerator.generate());
                bean.setOptTime(date);
                // Three stored beans starting at time T get T, T-1s and T-2s.
                date = this.addSubSecond(date, -1);//保证每个时间都不同
                bean.setCreateTime(new Date());
                // currentUser must be non-null whenever a bean lacks an operator, and again for
                // the tenant key used when trimming.
                if (bean.getOptId() == null)
                    bean.setOptId(currentUser.getEmployeeId());
                optIds.add(bean.getOptId());
            }
            empmemorys.forEach((SimpleEmpMemory empMemory) -> {
                if (empMemory.geteId() != null)
                    hrmCommonEmpMemoryDao.insert(empMemory);
            });
            if (null != optIds && optIds.size() > 0) {
                for (Long id : optIds) {
                    this.deleteMoreEms(id, currentUser.getTenantKey());
                }
            }
        }
    }
    
    @Override
    public void updateEmpMemorys(List<SimpleEmpMemory> empmemorys, SimpleEmployee currentUser)
    {
        if (empmemorys != null && empmemorys.size() > 0) {
            Date date = new Date();
            for (SimpleEmpMemory bean : empmemorys) {
                if (bean.geteId() == null)
                    continue;
                bean.setOptTime(date);
                // Opt times step back one second per bean, as in createEmpMemorys.
                date = this.addSubSecond(date, -1);//保证每个时间都不同
                // The missing operator is filled from the context user, not from currentUser,
                // which this method does not read.
                if (bean.getOptId() == null)
                    bean.setOptId(HrmContextUtil.getCurrentUser().getEmployeeId());
            }
            empmemorys.forEach((SimpleEmpMemory simpleEmpMemory) -> {
                hrmCommonEmpMemoryDao.update(simpleEmpMemory);
            });
        }
    }
    
    @Override
    public void update(SimpleEmpMemory empmemory, SimpleEmployee currentUser)
    {
        if (empmemory.geteId() == null)  //if don't exist the eid, do nothing and return;
            return;
        if (empmemory.getOptId() == null)
            empmemory.setOptId(currentUser.getEmployeeId());
        // optTime is always reset to now, even when the record already carries one.
        empmemory.setOptTime(new Date());
        hrmCommonEmpMemoryDao.update(empmemory);
    }
    
    @Override
    public void handleOneEmployee(Long empId, SimpleEmployee currentUser)
    {
        // Any failure, for example a null employee from the lookup, is logged and swallowed, so
        // callers never see an exception.
        try {
            if (null != empId && !"".equals(empId.toString())) {
                // Operator and tenant come from currentUser. A non-null result is refreshed;
                // otherwise a new record is built.
                SimpleEmpMemory emy = this.findByEId(empId, currentUser.getEmployeeId(), currentUser.getTenantKey());
                if (emy != null) {
                    this.update(emy, currentUser);
                } else {
                    // The employee lookup uses the TenantContext tenant key, while the record
                    // lookup above used currentUser's tenant.
                    SimpleEmployee emp = employeeService.getEmployeeById(empId, TenantContext.getCurrentTenantKey());
                    SimpleEmpMemory em = new SimpleEmpMemory();
                    em.seteId(empId);
                    em.setUsername(emp.getUsername());
                    // Avatar, position and department are copied only when present, so otherwise
                    // those fields stay null.
                    if (null != emp.getAvatar()) {
                        em.setaId(emp.getAvatar().getId());
                        em.setAp5(emp.getAvatar().getP5());
                    }
                    if (null != emp.getPosition()) {
                        em.setPosition(emp.getPosition());
                    }
                    if (null != emp.getDepartment()) {
                        em.setDepartment(emp.getDepartment());
                    }
                    // create fills the operator and times, inserts, and trims the operator's
                    // records to ten.
                    this.create(em, currentUser);
                }
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
    }
    
    @Override
    public void handleListEmployees(List<Long> empIds, SimpleEmployee currentUser)
    {
        // A null list also does nothing, because of the check below. Exactly five ids are still
        // processed.
        if (empIds != null && empIds.size() > 5) {  // do nothing when more than the 5;
            return;
        }
        if (null != empIds) {
            // The reversal is in place, so the caller's list is reordered. With descending opt
            // times, the last id passed gets the newest time: new ids 1, 2, 3 become 3 at T, 2 at
            // T-1s and 1 at T-2s.
            Collections.reverse(empIds);  // reverse the list;
            List<SimpleEmpMemory> creEms = new ArrayList<SimpleEmpMemory>();
            List<SimpleEmpMemory> updEms = new ArrayList<SimpleEmpMemory>();
            SimpleEmpMemory emy = null;
            for (Long empId : empIds) {
                emy = this.findByEId(empId, currentUser.getEmployeeId(), currentUser.getTenantKey());
                if (emy != null) {
                    updEms.add(emy);
                } else {
                    SimpleEmpMemory em = new SimpleEmpMemory();
                    em.seteId(empId);
                    creEms.add(em);
                }
            }
            // Updates run before creates, and each batch starts its own clock from the current
            // time.
            this.updateEmpMemorys(updEms, currentUser);
            // Records created here carry only eId, with no name, avatar, position or department
            // snapshot.
            this.createEmpMemorys(creEms, currentUser);
        }
    }
    
    @Override
    public void handleStringEmployees(String eids, SimpleEmployee currentUser)
    {
        // Empty pieces, as in "1,,2,", are dropped. Any other non-numeric piece, including one
        // with spaces, makes parseLong throw NumberFormatException. A null eids throws
        // NullPointerException.
        String[] empIdArr = eids.split(",");
        List<Long> idList = Lists.newArrayList();
        for (String idStr : empIdArr) {
            if (!idStr.equals(""))
                idList.add(Long.parseLong(idStr));
        }
        // The five-id limit applies after parsing, to the count of non-empty pieces.
        this.handleListEmployees(idList, currentUser);
    }
    
    
    @Override
    public void getHandleOneEmployee(String eid, String optid, String tenantKey)
    {
        // Needs no request context. All three strings must be non-empty or nothing happens, and
        // non-numeric ids throw NumberFormatException.
        if(!StringUtils.isEmpty(eid) && !StringUtils.isEmpty(optid) && !StringUtils.isEmpty(tenantKey)) {
            Long eId = Long.parseLong(eid);
            Long oId = Long.parseLong(optid);
            SimpleEmpMemory emy = this.findByEId(eId, oId, tenantKey);
            if (emy != null) {
                emy.setOptTime(new Date());
                emy.setOptId(oId);
                hrmCommonEmpMemoryDao.update(emy);
            } else {
                // The employee is looked up by id alone, without a tenant key.
                SimpleEmployee emp = employeeService.getById(eId);
                SimpleEmpMemory em = new SimpleEmpMemory();
                em.seteId(eId);
                em.setUsername(emp.getUsername());
                if (null != emp.getAvatar()) {
                    em.setaId(emp.getAvatar().getId());
                    em.setAp5(emp.getAvatar().getP5());
                }
                em.setPosition(emp.getPosition());
                em.setDepartment(emp.getDepartment());
                em.setOptId(oId);
                em.setOptTime(new Date());
                em.setCreateTime(new Date());
                // The tenant is set explicitly because the private create fills in only the id.
                em.setTenantKey(tenantKey);
                this.create(em);
                // Trims inline with the same keep-first-ten rule as deleteMoreEms, for this tenant
                // and operator.
                List<Long> eIds = hrmCommonEmpMemoryDao.findIdsByUser(tenantKey, oId);
                if (null != eIds && eIds.size() > 10) {
                    List<Long> delIds = eIds.subList(10, eIds.size());
                    hrmCommonEmpMemoryDao.deleteByIds(delIds);
                }
            }
        }
    }
    
}
