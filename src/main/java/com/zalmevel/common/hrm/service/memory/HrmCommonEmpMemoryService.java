/*
 * Declares operations on one operator's stored employee records. The operations look a record up
 * by visited employee id, create and update records singly or in batches, and delete surplus
 * records. Entry points take the ids as a comma string, a list or a single id. An overload with
 * explicit operator id and tenant key takes strings.
 */
package com.zalmevel.common.hrm.service.memory;

import com.zalmevel.common.hrm.entity.SimpleEmpMemory;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 功能说明：工作台精简人员缓存信息服务
 * <p>
 * 工作台精简人员缓存信息servervice
 */
public interface HrmCommonEmpMemoryService
{
    /**
     * Takes no operator or tenant arguments, unlike the three-argument findByEId overload declared
     * below.
     */
    public SimpleEmpMemory findByEId(Long eid);
    
    /**
     * Takes only the operator id; the two-argument overload adds an explicit tenant key.
     */
    public void deleteMoreEms(Long optid);
    
    public void createEmpMemorys(List<SimpleEmpMemory> empmemorys, SimpleEmployee currentUser);
    
    public void updateEmpMemorys(List<SimpleEmpMemory> empmemorys, SimpleEmployee currentUser);
    
    //增加或者更新的入口
    public void handleStringEmployees(String eids, SimpleEmployee currentUser);
    
    public void handleListEmployees(List<Long> eids, SimpleEmployee currentUser);
    
    public void handleOneEmployee(Long eids, SimpleEmployee currentUser);
    
    public SimpleEmpMemory create(SimpleEmpMemory empmemory, SimpleEmployee currentUser);
    
    public void update(SimpleEmpMemory empmemory, SimpleEmployee currentUser);
    
    // 保存单个被访问者缓存
    public void getHandleOneEmployee(String eid, String optid, String tenantKey);
    
    /**
     * Looks up the record for an explicitly given operator and tenant instead of a contextual one.
     */
    public SimpleEmpMemory findByEId(Long eid, Long operId, String tenantkey);
    
    public void deleteMoreEms(Long operId, String tenantkey);
}
