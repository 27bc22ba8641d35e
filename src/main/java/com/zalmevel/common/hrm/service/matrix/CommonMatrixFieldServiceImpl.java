/*
 * Reads a tenant's custom matrix field definitions and cell data through CommonMatrixFieldDao. The
 * query methods return null without calling the DAO when a required argument is missing. Field
 * names are replaced with the current employee's language after loading. Data and value lists come
 * back as the DAO returns them, and delete passes straight through without checks.
 */
package com.zalmevel.common.hrm.service.matrix;

import com.zalmevel.common.hrm.dao.CommonMatrixFieldDao;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.matrix.MatrixField;
import com.zalmevel.teams.domain.matrix.MatrixFieldData;
import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 人力资源共用自定义字段service实现类
 */
@Service
public class CommonMatrixFieldServiceImpl implements CommonMatrixFieldService {
    @Autowired
    @Lazy
    private CommonMatrixFieldDao matrixFieldDao;

    @Override
    public List<MatrixField> queryMatrixFields(Long matrixId, String tenantKey) {
        // Needs both a non-blank tenant and a matrix id; otherwise the result is null, not an
        // empty list, so callers must null-check.
        if (!StringUtils.isBlank(tenantKey) && matrixId != null ) {
            // 查询矩阵字段
            List<MatrixField> matrixFieldList = matrixFieldDao.queryMatrixFields(matrixId, tenantKey);

            // 国际化 处理字段名称
            int langId = HrmLanUtil.getLanId(HrmContextUtil.getCurrentEmployeeId());
            // Hands over the id getter and the name getter and setter so the helper can rewrite
            // fieldName on each item in place, using the key personMatrix.fieldName and the
            // language id found above.
            HrmI18nUtil.batchCovertMultiLang(matrixFieldList, langId, tenantKey, "personMatrix.fieldName", IdEntity::getId, MatrixField::getFieldName, MatrixField::setFieldName, null);
            return matrixFieldList;
        }
        return null;
    }

    @Override
    public List<MatrixFieldData> queryMatrixFieldDataList(Long matrixId , Long referRowId , Long referId , String tenantKey) {
        if (matrixId != null && referRowId != null && referId != null && StringUtils.isNotBlank(tenantKey)) {
            return matrixFieldDao.queryMatrixFieldDataList(matrixId,referRowId,referId,tenantKey);
        }
        return null;
    }

    @Override
    public List<MatrixFieldDataValue> queryMatrixFieldDataValueList(Long matrixId , Long approvalId , List<Integer> rowIds , String tenantKey) {
        // An empty rowIds also yields null, so the DAO is never asked with an empty id list.
        if (matrixId != null && approvalId != null && StringUtils.isNotBlank(tenantKey) && CollectionUtils.isNotEmpty(rowIds)) {
            return matrixFieldDao.queryMatrixFieldDataValueList(matrixId,approvalId,rowIds,tenantKey);
        }
        return null;
    }
    
    @Override
    public void delete(Long id, String tenantKey){
        matrixFieldDao.delete(id, tenantKey);
    }
}
