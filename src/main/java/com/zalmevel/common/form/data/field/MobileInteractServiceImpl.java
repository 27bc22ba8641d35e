/*
 * Stores, updates, deletes and reads the location and signature entries that mobile users attach
 * to form fields, scoped to a data id, field ids and the caller's tenant, with all persistence
 * going through MobileInteractDao. On write, each field value that is a FormDataDetail with both
 * longitude and latitude either updates the caller's existing rows for that field or becomes a new
 * row. On read, rows become DTOs enriched with the operator's employee and department details from
 * the cache, are filtered by data status, sorted by operate time, and returned either as a flat
 * list or grouped by the referenced node id. For part-time (extra-org) operator ids, the lookup
 * builds a copy of the main employee record that carries the part-time department, position and
 * superior.
 */
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.field.MobileInteractDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.MobileInteractSearchParam;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @BelongsPackage: com.zalmevel.common.form.data.field
 * @Description:  手机签到、签名服务实现
 */
@Service("mobileInteractService")
public class MobileInteractServiceImpl implements MobileInteractService {
    protected static final Logger logger = LoggerFactory.getLogger(MobileInteractServiceImpl.class);

    // 根据id查询缓存服务
    @Autowired
    private ComInfoCache comInfoCache;
    /**
     * Turns the cached HrmEmployeeComInfo found by getEmployee into the SimpleEmployee placed on
     * each DTO.
     */
    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;
    /**
     * Decides in getEmployeeComInfo whether an operator id must be resolved through the extra-org
     * cache before the main employee cache.
     */
    @Autowired
    HrmCommonUtil hrmCommonUtil;

    /**
     * Sole persistence gateway; every query and delete passes the employee's tenant key so rows
     * stay within one tenant.
     */
    @Autowired
    private MobileInteractDao mobileInteractDao;

    /**
     * Returns false only when fields is null or empty; otherwise returns true even if every field
     * was skipped for missing coordinates. The employee must be non-null because its tenant key
     * and id are read unconditionally.
     */
    @Override
    public boolean addMobileInteractData(ModuleSource module, Long versionId, Map<Long, Object> fields, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
        if( null != fields && fields.size() > 0 ) {
            Long refId = 0L;  // 关联审批节点id
            int dataStatus = 1;  // 数据状态
            OperationType operationType = null; //操作类型
            if( null != otherParams ) {
                if(otherParams.containsKey("nodeId")) {
                    // nodeId is read through its string form, so a Long, a String or any value
                    // whose text parses works; anything unparseable falls back to 0.
                    refId = FormBaseUtils.getLongValue(FormBaseUtils.null2String(otherParams.get("nodeId")), 0L);
                }
                // 获取操作类型
                if( otherParams.containsKey("type") ) {
                    // The cast requires an Integer under "type"; any other boxed type throws
                    // ClassCastException before getOperationType runs.
                    Integer type= (Integer)otherParams.get("type");
                    operationType = getOperationType(type);
                }

                // dataStatus only reaches newly inserted rows; the update branch below never sets
                // it, so existing rows keep their stored status.
                if( otherParams.containsKey("dataStatus") )
                    dataStatus = (Integer)otherParams.get("dataStatus");
            }
            // Covers both a missing "type" key and a null otherParams, so every row written
            // carries an operation type.
            if( null == operationType ) {
                operationType = OperationType.SAVE;  // 操作类型默认保存
            }

            // The map's keys are the field ids; their values are checked one by one in the loop
            // below.
            List<Long> fieldIds = fields.keySet().stream().collect(Collectors.toList());
            logger.info("addMobileInteractData versionId:{} dataId:{} refId:{} fieldIds:{}", versionId, dataId, refId, fieldIds);
            Date nowDate = new Date();
            // The existing rows are fetched once for all fields, with 0 as the status argument,
            // and then split per field inside the loop.
            List<MobileInteractData> list = mobileInteractDao.listByDataIdAndFieldIdStatus( dataId, fieldIds, employee.getTenantKey(), 0 );
            // Only rows this employee already holds are reused. Rows are matched on
            // getId(), the same value new rows store as the operator.
            list = null==list? new ArrayList<>() : list.stream().filter( data-> data.getOperatorId().equals( employee.getId() )).collect(Collectors.toList());
            for( Long fieldId : fieldIds ) {
                // Ids of this operator's stored rows for the current field; a non-empty list turns
                // the step into an update instead of an insert.
                List<Long> dbIds = list.stream().filter( data-> data.getFieldId().equals(fieldId)).map( data-> data.getId()).collect(Collectors.toList());
                MobileInteractData entity = new MobileInteractData();
                // 解析获取签到、签名的数据
                Object fieldValue = fields.get(fieldId);
                // Set when the value is not a FormDataDetail or lacks longitude or latitude; the
                // address alone never makes a row.
                boolean isNull = false;
                if( null !=fieldValue &&  fieldValue instanceof FormDataDetail ) {
                    // 地图定位 或 签名数据
                    FormDataDetail formDataDetail = (FormDataDetail)fieldValue;
                    // longitude	经度
                    if( null!=formDataDetail.getLongitude() ) {
                        entity.setLng( String.valueOf(formDataDetail.getLongitude()));
                    } else {
                        isNull = true;
                    }
                    // latitude	    纬度
                    if( null!=formDataDetail.getLatitude() ) {
                        entity.setLat( String.valueOf(formDataDetail.getLatitude()));
                    } else {
                        isNull = true;
                    }

                    // content  中文地址
                    if( null!=formDataDetail.getContent() ) {
                        entity.setAddress( formDataDetail.getContent() );
                    }
                } else {
                    isNull = true;
                }
                // A skipped field leaves its stored rows untouched, so sending a null value does
                // not clear an earlier check-in.
                if(isNull) {
                    logger.info("addMobileInteractData fieldId:{} isNull:{}", fieldId, isNull );
                    continue;
                }
                // For the update, only time, delete type, tenant, operation type and refId are
                // set; data id, field id, creator and operator are left unset on the entity.
                if( dbIds.size() > 0 ) {
                    // 转为更新操作
                    entity.setUpdateTime( nowDate );
                    entity.setDeleteType(0);
                    entity.setTenantKey(employee.getTenantKey());
                    entity.setOperateTime( nowDate );  // 操作时间
                    entity.setOperateType( operationType );
                    entity.setRefId( refId );
                    // The same entity is reused, with only its id changed, so every matching row
                    // receives identical values; for example, dbIds [11, 12] give two updateById
                    // calls that differ only in id.
                    for( Long id : dbIds ) {
                        entity.setId( id );
                        mobileInteractDao.updateById(entity);
                    }
                    logger.info("addMobileInteractData dataId:{} dbIds:{}", dataId, dbIds );
                    continue;
                }
                // A new row gets a fresh generated id, and the employee is both creator and
                // operator, which lets the operator filter above find it on the next save.
                entity.setId( IdGenerator.generate() );
                entity.setCreator(employee.getId());
                entity.setCreateTime( nowDate );
                entity.setDeleteType(0);
                entity.setTenantKey(employee.getTenantKey());
                entity.setDataId( dataId );
                entity.setFieldId( fieldId );
                // Row id is always 0 here; detail-table rows are not distinguished on insert.
                entity.setRowId( 0L );
                entity.setRefId(refId );
                entity.setOperatorId( employee.getId() );
                entity.setOperateTime( nowDate );  // 操作时间
                entity.setOperateType( operationType );
                entity.setDataStatus(dataStatus); // 数据状态
                mobileInteractDao.insert( entity );
                logger.info("addMobileInteractData dataId:{} fieldId:{}", dataId, fieldId );
            }
            return true;
        }
        logger.info("addMobileInteractData dataId:{} fields is null", dataId );
        return false;
    }

    /**
     * Sets one status on all of the employee's rows for dataId (queried with 0 as the status
     * argument) and always returns true, even when no rows match.
     */
    @Override
    public boolean modifyMobileInteractStatus(ModuleSource module, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
        logger.info("modifyMobileInteractStatus dataId:{} employeeId:{}", dataId, employee.getId() );
        // Default status 1 is used when otherParams is null or has no "dataStatus"; a present
        // value must be an Integer.
        int dataStatus = 1;
        if( null != otherParams && otherParams.containsKey("dataStatus") )
            dataStatus = (Integer)otherParams.get("dataStatus");
        // 根据 dataId 与 operatorId 修改签名、定位数据状态
        List<MobileInteractData> list = mobileInteractDao.listByDataIdAndOperatorIdStatus( dataId, employee.getId(), employee.getTenantKey(), 0 );
        // A null result from the DAO is treated as no rows, so the log and the loop below run
        // without a null check.
        if( null == list ) {
            list = new ArrayList<>();
        }
        logger.info("modifyMobileInteractStatus dataId:{} employeeId:{} list.size:{} dataStatus:{}", dataId, employee.getId(), list.size(), dataStatus );
        Date nowDate = new Date();
        //更新状态
        MobileInteractData entity = new MobileInteractData();
        entity.setUpdateTime( nowDate );
        entity.setDeleteType(0);
        entity.setTenantKey(employee.getTenantKey());
        entity.setOperateTime( nowDate );  // 操作时间
        entity.setDataStatus(dataStatus);

        for( MobileInteractData dbEntity :list) {
            entity.setId( dbEntity.getId() );
            mobileInteractDao.updateById( entity );
        }
        return true;
    }

    @Override
    public Map<String, Object> getMobileInteractData(MobileInteractSearchParam searchParam, SimpleEmployee employee) {
        // The three checks throw FormDataException before any DAO call, so an empty fieldIds list
        // never reaches the query.
        if( null == searchParam ) {
            throw new FormDataException("param is null");
        }
        if( null == searchParam.getDataId() ) {
            throw new FormDataException("dataId is null");
        }
        if( null == searchParam.getFieldIds() || 0 == searchParam.getFieldIds().size() ) {
            throw new FormDataException("fieldIds is null");
        }
        // Only "list" and "group" fill datas; any other mode returns the mode with an empty datas
        // map.
        String mode = null==searchParam.getMode()? "list" : searchParam.getMode() ;
        Map<String, Object> result = new HashMap<>();

        List<Long> fieldIds = searchParam.getFieldIds();
        Map<String, Object> datas = new HashMap<>();
        // 根据数据id、字段id 获取相关定位、签名数据
        List<MobileInteractData> list = mobileInteractDao.listByDataIdAndFieldIds( searchParam.getDataId(), searchParam.getFieldIds(), employee.getTenantKey() );
        // When the DAO returns null, datas stays empty instead of holding an empty list per field.
        if( null != list ) {
            for( Long fieldId : fieldIds ) {
                // 过滤各个控件的定位、签名数据
                List<MobileInteractData> fieldDatas = list.stream().filter( data-> data.getFieldId().equals(fieldId)).collect(Collectors.toList());
                // Keys in datas are field ids as strings, for example field 42 gives key "42"
                // mapped to that field's DTO list.
                if("list".equals(mode)) {
                    // 列表展示
                    List<MobileInteractDto> fDatas = getList(fieldDatas);
                    datas.put( String.valueOf(fieldId),  fDatas);
                } else if( "group".equals( mode ) ) {
                    // 按节点分组展示
                    List<MobileInteractDto> fDatas = getGroup( fieldDatas );
                    datas.put( String.valueOf(fieldId), fDatas );
                }
            }
        }

        // The result always has "mode" and "datas", even when no rows matched.
        result.put("mode", mode);
        result.put("datas",datas);
        return result;
    }

    /**
     * Single-field variant: the DAO result is passed straight to getList or getGroup, both of
     * which treat a null list as empty.
     */
    @Override
    public Map<String, Object> getMobileInteractData(ModuleSource module, Long dataId, Long fieldId, Long detailRowId, String mode, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>();
        mode = null==mode ? "list" : mode;
        result.put("mode", mode );
        // 根据数据id及 字段id获取定位、签名数据
        List<MobileInteractData> list = mobileInteractDao.listByDataIdAndFieldIds( dataId, Arrays.asList(fieldId), employee.getTenantKey() );
        // For a mode other than "list" or "group", the result holds only "mode" and has no "datas"
        // key.
        if( "list".equals( mode ) ) {
            // 列表展示
            List<MobileInteractDto> datas = getList( list );
            result.put("datas", datas);
        } else if( "group".equals( mode ) ) {
            // 按节点分组展示
            List<MobileInteractDto> datas = getGroup( list );
            result.put("datas", datas);
        }

        return result;
    }

    /**
     * Returns the operator's rows for dataId at the given status (0 when null); a null dataId or
     * employee yields an empty list and no query.
     */
    @Override
    public List<MobileInteractData> getMobileInteractData(Long dataId, Integer dataStatus, SimpleEmployee employee) {
        List<MobileInteractData> list = null;
        if( null != dataId && null != employee ) {
            if(null == dataStatus )
                dataStatus = 0;
            list = mobileInteractDao.listByDataIdAndOperatorIdStatus(dataId, employee.getId(), employee.getTenantKey(), dataStatus );
        }
        if( null == list ) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Hook called at the end of getList and getGroup; returning null, as here, makes them return
     * their own lists unchanged.
     */
    @Override
    public List<MobileInteractDto> transDatas(List<MobileInteractDto> list, String mode) {
        return null;
    }

    /**
     * A null dataId or employee skips the delete, yet the method still returns true; a null status
     * means 0.
     */
    @Override
    public boolean deleteByDataIdAndOperator(ModuleSource module, Long dataId, Integer dataStatus, SimpleEmployee employee) {
        if( null != dataId && null != employee ) {
            if( null == dataStatus ) {
                dataStatus = 0;
            }
            mobileInteractDao.deleteByDataIdAndOperatorIdStatus( dataId, employee.getId(), employee.getTenantKey(), dataStatus );
        }
        return true;
    }

    /**
     * Deletes only when ids is non-empty and employee is non-null, and returns true in every case.
     */
    @Override
    public boolean deleteByIds(List<Long> ids, SimpleEmployee employee) {
        if( null!=ids && ids.size() > 0 && null != employee ) {
            mobileInteractDao.deleteByIds( ids, employee.getTenantKey() );
        }
        return true;
    }

    /**
     * Straight pass-through to the DAO; the employee must be non-null for its tenant key.
     */
    @Override
    public List<MobileInteractData> listMobileInteractHasData(List<Long> fieldIds, SimpleEmployee employee) {
        return mobileInteractDao.listMobileInteractHasData( fieldIds, employee.getTenantKey() );
    }

    /**
     * 列表展示
     * @param list
     * @return
     */
    private List<MobileInteractDto> getList(List<MobileInteractData> list ) {
        // Rows with null or 0 status are dropped, and each kept DTO's index is its 1-based
        // position in the unsorted input, so a three-row list whose second row has status 0 yields
        // indexes "1" and "3".
        List<MobileInteractDto> datas = new ArrayList<>();
        if( null != list ) {
            for( int i = 0; i < list.size(); i++ ) {
                MobileInteractData data = list.get( i );
                // transData may set status to 0 when the operator is no longer found, which makes
                // the check below drop that row.
                MobileInteractDto dto = transData( data );
                if( null != dto.getDataStatus() && dto.getDataStatus()!=0) {
                    // 数据状态不为默认
                    dto.setIndex( String.valueOf(i+1));
                    datas.add( dto );
                }
            }
        }
        // Sorting happens after indexes are assigned, so the index reflects the DAO order, not the
        // time order.
        datas = sort( datas );
        // 数据转换勾子函数   mode： list | group
        List<MobileInteractDto> transResult = transDatas(datas, "list");
        if( null != transResult ) {
            return transResult;
        }
        return datas;
    }

    /**
     * 按节点分组展示
     * @param list
     * @return
     */
    private List<MobileInteractDto> getGroup( List<MobileInteractData> list ) {
        // Builds one wrapper DTO per distinct refId, holding that node's entries in groupData.
        List<MobileInteractDto> result = new ArrayList<>();
        if( null != list ) {
            // Reuses getList, so grouped entries are already filtered by status and sorted by
            // operate time, and the groups appear in order of each node's earliest entry.
            List<MobileInteractDto> datas = getList( list );
            // 根据节点进行分组(分组后需要整个列表根据签到、签名时间进行排序)
            List<Long> nodeIds = datas.stream().map( data-> data.getRefId()).distinct().collect( Collectors.toList() );
            int index_group = 0;
            for( Long nodeid : nodeIds ) {
                // Per-group numbering restarts at 1 and overwrites the index getList set; for
                // example refIds [7, 9, 7] in time order give node 7 entries "1" and "2" and node
                // 9 entry "1".
                int index = 0;
                List<MobileInteractDto> groupDatas = new ArrayList<>();
                for( int i = 0; i < datas.size(); i++ ) {
                    MobileInteractDto dto = datas.get( i );
                    if( nodeid.equals( dto.getRefId() ) ) {
                        index++;
                        dto.setIndex( String.valueOf( index ) );
                        groupDatas.add( dto );
                    }
                }
                // The wrapper carries only refId, an empty refName, its 1-based group index and
                // the group's entries.
                MobileInteractDto data = new MobileInteractDto();
                data.setRefId( nodeid );
                // 流程节点名称暂为空
                data.setRefName("");
                index_group++;
                data.setIndex( String.valueOf(index_group));
                data.setGroupData( groupDatas);
                result.add( data );
            }
        }
        // 数据转换勾子函数   mode： list | group
        List<MobileInteractDto> transResult = transDatas(result, "group");
        if( null != transResult ) {
            return transResult;
        }
        return result;
    }

    /**
     * 根据签到时间进行排序
     * @param list
     * @return
     */
    private List<MobileInteractDto> sort( List<MobileInteractDto> list ) {
        // The method reference compiles against DTOs because MobileInteractDto is a subtype of
        // MobileInteractData; the order is ascending, earliest operate time first.
        List<MobileInteractDto> result = list.stream().sorted(Comparator.comparing(MobileInteractData::getOperateTime)).collect(Collectors.toList());
        return result;
    }

    /**
     * 获取操作人姓名、部门名称、部门id  补充流程节点名称
     * @param data
     * @return
     */
    private MobileInteractDto transData(MobileInteractData data ) {
        MobileInteractDto dto = new MobileInteractDto();
        // Spring's copyProperties takes source first, copying every same-named readable property
        // from the row into the DTO.
        BeanUtils.copyProperties( data, dto );
        // 操作人信息获取
        dto.setOperatorId( data.getOperatorId() );
        SimpleEmployee employee = getEmployee( data.getOperatorId() );
        // Department id and name come from the resolved employee; its department object must be
        // non-null for getName to work.
        if( null != employee ) {
            dto.setOperator(employee);
            // department
            Long departId = employee.getDepartmentId();
            String departName = employee.getDepartment().getName();
            dto.setDeptId( departId );
            dto.setDeptName( departName );
        } else {
            // Marking the status 0 means getList drops entries whose operator no longer resolves.
            dto.setOperator(null);
            dto.setDeptId( 0L );
            dto.setDeptName("");
            dto.setDataStatus(0); // 操作人已被删除
        }
        dto.setRefName("");  // 待处理
        // The timestamp is the operate time in epoch milliseconds.
        dto.setOperateTimestamp( data.getOperateTime().getTime() );
        return dto;
    }

    /**
     * 根据操作类型编号获取操作类型
     * @param type
     * @return
     */
    protected OperationType getOperationType(Integer type) {
        OperationType operationType = null;
        // The Integer is unboxed for the switch; codes 5, 7, 8, 12, 23, 34, 35, 55, 63 and 65 map
        // to named types, and any other code, for example 4, becomes SUBMIT.
        switch (type) {
            case 5:
                operationType =  OperationType.REJECT;
                break;
            case 7:
                operationType = OperationType.ADD_STEP;
                break;
            case 8:
                operationType =OperationType.ADD_OPERATOR;
                break;
            case 12:
                operationType = OperationType.AGENT;
                break;
            case 23:
                operationType = OperationType.SAVE;
                break;
            case 34:
                operationType = OperationType.SUBMIT_REJECT_NODE;
                break;
            case 35:
                operationType =OperationType.REMARK_ADVICE;
                break;
            case 55:
                operationType =OperationType.REPLY;
                break;
            case 63:
                operationType =OperationType.TURN_TODO;
                break;
            case 65:
                operationType =OperationType.REMARK_ADVICE_TURN_TODO;
                break;
            default:
                operationType =OperationType.SUBMIT;
        }
        return operationType;
    }
    /**
     * 获取人员信息
     * @param employeeId
     * @return
     */
    protected SimpleEmployee getEmployee(Long employeeId) {
        // Returns null for a null id or when no cached employee record exists.
        SimpleEmployee employee = null;
        if (employeeId != null) {
            HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(employeeId, false);
            if (employeeComInfo != null) {
                employee = hrmEmployeeTransProcessor.transToSimple(employeeComInfo);
            }
        }
        return employee;
    }

    private HrmEmployeeComInfo getEmployeeComInfo(Long userId, boolean disableCache) {
        // 判断是不是兼职
        if (hrmCommonUtil.ifExtraOrgId(userId)) {
            // If the id is flagged as extra-org but no cache entry exists, lookup falls through to
            // the main employee cache with the same id.
            HrmExtraOrgComInfo hrmExtraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, userId);
            if (hrmExtraOrgComInfo != null) {
                HrmEmployeeComInfo hrmEmployeeComInfo = getPartTimeHrmEmployeeComInfo(hrmExtraOrgComInfo);
                return hrmEmployeeComInfo;
            }
        }

        // 非兼职部门
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
        return hrmEmployeeComInfo;
    }

    /**
     * The copy keeps the main employee's details but takes id, name, department, position and
     * superior from the part-time entry, so the DTO shows the part-time department.
     */
    private HrmEmployeeComInfo getPartTimeHrmEmployeeComInfo(HrmExtraOrgComInfo hrmExtraOrgComInfo) {
        //兼职拷贝一个员工信息，因为有部门和岗位是兼职的
        long mainUserId = hrmExtraOrgComInfo.getEmployee_id();
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, mainUserId);
        HrmEmployeeComInfo hrmEmployeeComInfoNew = new HrmEmployeeComInfo();
        try {
            // Apache's copyProperties takes destination first, the reverse of Spring's; a copy
            // failure is only logged, and the fields set below are still applied.
            org.apache.commons.beanutils.BeanUtils.copyProperties(hrmEmployeeComInfoNew, hrmEmployeeComInfo);
        } catch (Exception e) {
            logger.error("error", e);
        }
        hrmEmployeeComInfoNew.setId(hrmExtraOrgComInfo.getId());
        hrmEmployeeComInfoNew.setUsername(hrmExtraOrgComInfo.getEmployee_name());
        hrmEmployeeComInfoNew.setDepartment(hrmExtraOrgComInfo.getDepartment_id());
        hrmEmployeeComInfoNew.setPosition(hrmExtraOrgComInfo.getPosition_id());
        hrmEmployeeComInfoNew.setSuperior(hrmExtraOrgComInfo.getSuperior_id());
        // These four values are read from the main record again after the copy and set on the new
        // object, so they are filled even when the bulk copy failed.
        hrmEmployeeComInfoNew.setSecLevel(hrmEmployeeComInfo.getSec_level());
        hrmEmployeeComInfoNew.setTenantKey(hrmEmployeeComInfo.getTenant_key());
        hrmEmployeeComInfoNew.setPermanentlyDelete(hrmEmployeeComInfo.getPermanently_delete());
        hrmEmployeeComInfoNew.setJobNum(hrmEmployeeComInfo.getJob_num());
        return hrmEmployeeComInfoNew;
    }

}
