/*
 * Answers matrix queries for a tenant. It lists matrices with localized names and resolves one
 * column's values for the rows that match a reference value. It also groups operator employees
 * under each assessed employee and bulk-loads values by matrix id. queryFieldDataValues works in
 * two steps through CommonMatrixFieldService: it collects distinct non-deleted row ids from the
 * matching field data, then loads the approval column's values for those rows.
 * queryKpsOperatorList reads assessment-to-operator pairs from CommonMatrixFieldDao, loads all
 * operators in one batch and groups them per assessed id.
 */
package com.zalmevel.common.hrm.service.matrix;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.zalmevel.common.hrm.dao.CommonMatrixFieldDao;
import com.zalmevel.common.hrm.dao.CommonMatrixInfoDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.matrix.MatrixField;
import com.zalmevel.teams.domain.matrix.MatrixFieldData;
import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;
import com.zalmevel.teams.domain.matrix.MatrixFieldType;
import com.zalmevel.teams.domain.matrix.MatrixInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 人力资源共用矩阵列表service类
 */
@Service
public class CommonMatrixInfoServiceImpl implements CommonMatrixInfoService {

    @Lazy
    @Autowired
    private HrmCommonEmployeeDao orgEmployeeDao;

    @Lazy
    @Autowired
    private CommonMatrixInfoDao matrixInfoDao;

    @Lazy
    @Autowired
    private CommonMatrixFieldDao matrixFieldDao;
    
    /**
     * Gives queryFieldDataValues its two-step lookup; that service adds its own argument checks on
     * top of the DAO.
     */
    @Lazy
    @Autowired
    private CommonMatrixFieldService commonMatrixFieldService;

    @Lazy
    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;
    
    @Override
    public List<MatrixInfo> queryMatrixInfoList(String keywords, String tenantKey) {
        // Only the tenant is checked; keywords, null or blank, is passed to the DAO as it is.
        if (StringUtils.isBlank(tenantKey)) {
            return null;
        }
        // 国际化 处理矩阵名称
        int langId = HrmLanUtil.getLanId(HrmContextUtil.getCurrentEmployeeId());
        List<MatrixInfo> matrixInfoList = matrixInfoDao.queryMatrixInfoList(keywords, tenantKey);
        // Rewrites each matrix name in place with its translation under the key personMatrix.name,
        // matched by matrix id.
        HrmI18nUtil.batchCovertMultiLang(matrixInfoList, langId, tenantKey
                , "personMatrix.name", IdEntity::getId
                , MatrixInfo::getName, MatrixInfo::setName, null);
        return matrixInfoList;
    }

    @Override
    public List<MatrixFieldDataValue> queryFieldDataValues(Long matrixId, Long referRowId, Long referId, Long approvalId, String tenantKey) {
        // Every id and the tenant are required, otherwise null is returned. approvalId is both the
        // field whose type is read and the column whose values are loaded.
        if (matrixId == null || referRowId == null || approvalId == null || referId == null || StringUtils.isBlank(tenantKey)) {
            return null;
        }
        //数据返回
        List<MatrixFieldDataValue> matrixFieldDataValues = Lists.newArrayList();
        // If approvalId names no field, the data tables are never queried.
        MatrixField matrixField = matrixFieldDao.getById(approvalId);
        if (matrixField != null){
            MatrixFieldType fieldType = matrixField.getFieldType();
            // 查询矩阵字段数据列表
            List<MatrixFieldData> MatrixFieldDatas = commonMatrixFieldService.queryMatrixFieldDataList(matrixId, referRowId, referId, tenantKey);
            if (CollectionUtils.isNotEmpty(MatrixFieldDatas)){
                // Collects each row id once, skipping deleted cells. Example: cells (row 3, live),
                // (row 5, deleted), (row 3, live), (row 7, live) give [3, 7]. A row whose first
                // cell is deleted is still added if a later live cell shares its row id.
                List<Integer> rowIds = Lists.newArrayList();
                for (MatrixFieldData matrixFieldData : MatrixFieldDatas) {
                    if (!rowIds.contains(matrixFieldData.getRowId()) && !matrixFieldData.isDelete()) {
                        rowIds.add(matrixFieldData.getRowId());
                    }
                }
                if (CollectionUtils.isNotEmpty(rowIds)){
                    matrixFieldDataValues = commonMatrixFieldService.queryMatrixFieldDataValueList(matrixId,approvalId,rowIds,tenantKey);
                    if (CollectionUtils.isNotEmpty(matrixFieldDataValues)){
                        for (MatrixFieldDataValue matrixFieldDataValue : matrixFieldDataValues) {
                            // Tags each value with the approval field's type, as the string
                            // fieldType.toString() produces.
                            matrixFieldDataValue.setType(fieldType.toString());
                        }
                    }
                }
            }
        }
        return matrixFieldDataValues;
    }
    
    @Override
    public void delete(Long matrixId, String tenantKey){
        // No argument checks here; the ids go straight to the DAO.
        matrixInfoDao.delete(matrixId, tenantKey);
    }

    @Override
    public Map<Long, List<SimpleEmployee>> queryKpsOperatorList(Long matrixId, Long assessmentFieldId, Long operatorFieldId, List<Long> userIds, String tenantKey) {
        // Returns null when an id is missing, userIds is empty, or the tenant is empty. isEmpty is
        // used, so a tenant made only of spaces still passes.
        if (matrixId == null || assessmentFieldId == null || operatorFieldId == null || CollectionUtils.isEmpty(userIds) || StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        Map<Long, List<SimpleEmployee>> resultMap = Maps.newHashMap();

        // KPS配置中 考核人员与操作人员的对应关系
        List<MatrixFieldDataValue> fieldValueList = matrixFieldDao.queryKpsOperatorList(matrixId, assessmentFieldId, operatorFieldId, userIds, tenantKey);

        if (!CollectionUtils.isEmpty(fieldValueList)) {
            // 提取操作人员ids
            List<Long> operatorIds = Lists.newArrayList();
            // An operator linked to several assessed users appears here once per link; the list
            // goes to queryByIds as it is.
            for (MatrixFieldDataValue mfdv : fieldValueList) {
                if (mfdv.getFieldDataValue() != null) {
                    operatorIds.add(mfdv.getFieldDataValue());
                }
            }

            // 查询人员并组装数据
            Map<Long, SimpleEmployee> operatorMap = Maps.newHashMap();
            // Loads all operators in one query and indexes them by id for the pairing loop.
            List<SimpleEmployee> operatorList = commonEmployeeService.queryByIds(operatorIds, tenantKey);
            if (!CollectionUtils.isEmpty(operatorList)) {
                for (SimpleEmployee operator : operatorList) {
                    operatorMap.put(operator.getId(), operator);
                }
            }

            // 构造一对多Multimap,赋值fieldValueList
            Multimap<Long, SimpleEmployee> multimap = ArrayListMultimap.create();
            for (MatrixFieldDataValue value : fieldValueList) {
                // Drops pairs that lack an assessed id or an operator id, and pairs whose operator
                // queryByIds did not return.
                if (value.getFieldDataId() != null && value.getFieldDataValue() != null && operatorMap.get(value.getFieldDataValue()) != null) {
                    // ArrayListMultimap keeps every pairing in insertion order per key. Example:
                    // pairs (10, a), (11, a), (10, b) give 10 → [a, b] and 11 → [a].
                    multimap.put(value.getFieldDataId(), operatorMap.get(value.getFieldDataValue()));
                }
            }

            // 组装返回数据
            Map<Long, Collection<SimpleEmployee>> empMap = multimap.asMap();
            if (MapUtils.isNotEmpty(empMap)) {
                // 此处使用入参ids，以保持入参的原顺序
                for (Long userId : userIds) {
                    Collection<SimpleEmployee> empCollection = empMap.get(userId);
                    if (!CollectionUtils.isEmpty(empCollection)) {
                        resultMap.put(userId, new ArrayList<>(empCollection));
                    }
                }
            }
        }
        // Valid input with no matches yields an empty map, unlike the null returned for invalid
        // input.
        return resultMap;
    }

    @Override
    public List<MatrixFieldDataValue> queryDataValuesByMatrixIds(List<Long> matrixIds, String tenantKey) {
        // No argument checks; matrixIds and the tenant are passed to the DAO as they are.
        return matrixFieldDao.queryMatrixDataValue(matrixIds, tenantKey);
    }

}
