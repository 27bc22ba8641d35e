/*
 * Keeps a short per-user history of recently linked entities. handleListRelmemorys reverses the
 * given ids and looks each one up for the current user. Rows that already exist get a fresh
 * operation time, and new rows get an id and are inserted. Operation times are spaced one or more
 * seconds apart, so the list order survives as a time order. After inserting, deleteMoreRels trims
 * each user and entity type back to ten stored records, and the read methods return null without
 * querying when the tenant or creator is missing.
 */
package com.zalmevel.common.hrm.service.relmemory;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.dao.relmemory.HrmCommonRelMemoryDao;
import com.zalmevel.common.hrm.domain.relmemory.HrmCommonRelMemory;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonRelMemoryServiceImpl implements HrmCommonRelMemoryService {

    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonRelMemoryServiceImpl.class);

    @Autowired
    private HrmCommonRelMemoryDao hrmCommonRelMemoryDao;
    /**
     * 记录最近关联组件
     * @param rName      表记录名称 如 组件表
     * @param rIds       组件表id列表（排好序）
     */
    @Override
    public void handleListRelmemorys(SimpleEmployee currentUser, EntityType rName, List<Long> rIds) {
        // Any exception, including DAO failures, is caught and logged, so recording history does
        // not fail the caller's operation.
        try {
            //参数校验
            if(rIds == null || rIds.size()>5 || StringUtils.isEmpty(rName.toString())){
                // A null list or more than five ids records nothing; an empty list passes but
                // leaves both lists below empty.
                return;
            }

            //对id列表逆序 后续创建记录
            Collections.reverse(rIds);

            //循环查询记录时间远近
            List<HrmCommonRelMemory> creRms = Lists.newArrayList();
            List<HrmCommonRelMemory> updRms = Lists.newArrayList();
            // The reverse above works on the caller's list in place: [a,b,c] becomes [c,b,a], so c
            // is first and gets the latest time in its batch.
            for(Long rId : rIds){
                //查询对应需要记录的值
                HrmCommonRelMemory rmy = findByrId(currentUser,rName,rId);
                // A found row is reused for update with its existing id.
                if(rmy != null){
                    updRms.add(rmy);
                }else{
                    //不存在则新建
                    HrmCommonRelMemory rm = new HrmCommonRelMemory();
                    // New rows carry no id or time yet; createRelMemorys fills in both.
                    rm.setTenantKey(currentUser.getTenantKey());
                    rm.setrId(rId);
                    rm.setRname(rName);
                    rm.setCreator(currentUser.getEmployeeId());
                    creRms.add(rm);
                }
            }

            //记录更新
            updateRelMemorys(updRms,currentUser);

            //记录创建
            createRelMemorys(creRms,currentUser);

        } catch (Exception e) {
            HrmExceptionUtil.printStackTrace(e);
            logger.error("记录最近关联组件错误："+e.getMessage());
        }
    }

    /**
     * 批量更新最近关联组件（更新对应操作时间）
     */
    public void updateRelMemorys(List<HrmCommonRelMemory> RelMemorys, SimpleEmployee currentUser) {

        if(RelMemorys != null && RelMemorys.size()>0){
            // 按序时间不等 修改操作时间
            Calendar calendar = Calendar.getInstance();
            // calendar.add accumulates, so for i = 0..3 the offsets are 0, 1, 3 and 6 seconds
            // back, giving strictly decreasing times.
            for(int i=0;i<RelMemorys.size();i++){
                HrmCommonRelMemory hrmCommonRelMemory = RelMemorys.get(i);
                //操作时间依次向前推移，保证按序各不相同
                calendar.add(Calendar.SECOND, -i);
                hrmCommonRelMemory.setOptTime(calendar.getTime());
            }
            /**
             * 按序依次修改
             */
            RelMemorys.forEach(rel->{
                // Each row is updated with its own single-element call, in list order.
                hrmCommonRelMemoryDao.updateRelMemorys(Arrays.asList(rel));
            });
        }
    }

    /**
     * 批量保存最近关联组件到表里
     */
    public void createRelMemorys(List<HrmCommonRelMemory> RelMemorys, SimpleEmployee currentUser) {

        if(RelMemorys != null && RelMemorys.size()>0){
            //组装当前时间
            Calendar calendar = Calendar.getInstance();
            // Same cumulative backdating as the updates, starting from a new current time, so new
            // rows from one call are ordered too.
            for(int i=0;i<RelMemorys.size();i++){
                HrmCommonRelMemory hrmCommonRelMemory = RelMemorys.get(i);
                calendar.add(Calendar.SECOND, -i);
                hrmCommonRelMemory.setOptTime(calendar.getTime());
            }
            //按序生成id并保存
            RelMemorys.forEach(hrmCommonRelMemory -> {
                // Ids come from IdGenerator just before each single-row save.
                hrmCommonRelMemory.setId(IdGenerator.generate());
                hrmCommonRelMemoryDao.saveRelMemorys(Arrays.asList(hrmCommonRelMemory));
            });

            //根据创建人淘汰远期数据
            for(HrmCommonRelMemory rel :RelMemorys){
                 // Trimming runs once per new row; all rows of one call share tenant, creator and
                 // type, so the later calls repeat the same check.
                 deleteMoreRels(rel);
            }

        }
    }

    /**
     * 删除除了最新10条之外的历史记录
     */
    public void deleteMoreRels(HrmCommonRelMemory relMemory) {
        // The first ten ids returned are kept, so the DAO's ordering decides which records
        // survive.
        List<Long> rmIds = hrmCommonRelMemoryDao.findIdsByUser(
                relMemory.getTenantKey(),
                relMemory.getCreator(),
                relMemory.getRname().toString());
        if (rmIds != null && rmIds.size()>10){
            // E.g. 13 ids give subList(10, 13), deleting the last three; the copy detaches them
            // from rmIds before the delete.
            List<Long> delIds =  Lists.newArrayList(rmIds.subList(10, rmIds.size()));
            hrmCommonRelMemoryDao.deleteByIds(delIds);
        }
    }


    /**
     * Returns the user's stored row for this entity type and id; a null rId yields a new empty
     * object instead of a DAO call.
     */
    public HrmCommonRelMemory findByrId(SimpleEmployee currentUser, EntityType rName, Long rId) {
        HrmCommonRelMemory rm = new HrmCommonRelMemory();
        if (rId != null){
            rm = hrmCommonRelMemoryDao.findByrId(currentUser.getTenantKey(),currentUser.getEmployeeId(),rName.toString(),rId);
        }
        return rm;
    }

    @Override
    public List<HrmCommonRelMemory> findIdsByUser(String tenantKey, Long creator, EntityType name) {
        List<HrmCommonRelMemory> relMemories = null;
        // A blank tenant or null creator returns null without querying.
        if(!StringUtils.isBlank(tenantKey) && creator != null){
            relMemories = hrmCommonRelMemoryDao.findByCreator(tenantKey,creator,name.name());
        }
        return relMemories;
    }

    @Override
    public List<HrmCommonRelMemory> findIdsByCreatorAndInfo(String tenantKey, Long creator, EntityType name,Boolean status, String type) {
        List<HrmCommonRelMemory> relMemories = null;
        // Same guard as findIdsByUser; status and type go to the DAO unchecked.
        if(!StringUtils.isBlank(tenantKey) && creator != null){
            relMemories = hrmCommonRelMemoryDao.findIdsByCreatorAndInfo(tenantKey,creator,name.name(),status,type);
        }
        return relMemories;
    }
}
