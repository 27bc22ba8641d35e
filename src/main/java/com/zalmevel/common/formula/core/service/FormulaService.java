/*
 * Declares formula operations around FormulaBean: saving one or a batch, reading names, details
 * and batches, deleting, updating tenant keys, converting to and from ParamBean, and checking
 * expressions. The ParamBean imported here comes from the esb base entity package. It is not the
 * paramSetting ParamBean that ParamService uses.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.entity.CheckReport;
import com.zalmevel.esb.base.entity.formula.DynamicTransferEntity;
import com.zalmevel.esb.base.entity.formula.ParamBean;
import com.zalmevel.esb.base.enums.MultipleEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FormulaService {

    Long saveFormula(Long sourceId, FormulaBean formulaBean, String tenantKey, Long userId);

    Boolean saveFormulaBatch(List<FormulaBean> formulaBeanList, String oldTenantKey, Long newTenantId);

    String getFormulaName(Long id, String tenantKey);

    FormulaBean getFormulaDetail(Long sourceId, String tenantKey);

    void deleteFormula(Long sourceId, String tenantKey);

    void updateTenantKeyByIds(String tenantKey, List<Long> ids);

    FormulaBean transferDynamicConstruction(MultipleEnum multipleType, List<DynamicTransferEntity> allDatas);

    FormulaBean transferToContextFormulaBean(ParamBean paramBean, String tenantKey);

    FormulaBean cleanFormulaBean(FormulaBean formulaBean);

    ParamBean transferToParamBean(FormulaBean formulaBean);

    /**
     * Takes the expression text with a context map and reports the outcome as a CheckReport.
     */
    CheckReport checkFormula(String expressText, Map<String, Object> context);

    /**
     * 批量查询公式
     * @param sourceIds 来源id集合
     * @return map
     */
    Map<Long, FormulaBean> getBatchFormula(List<Long> sourceIds,String tenantKey);

    /**
     * Works from source ids like getBatchFormula, but takes an Eval instead of a tenant key and
     * maps each id to a plain Object.
     */
    Map<Long,Object> getBatchFormulaValue(List<Long> sourceIds, Eval eval);

    /**
     * 根据公式主表id，查询formula表所有字段的值
     * @param fids
     * @return
     */
    List<HashMap<String, Object>> selectFormulaAllFieldsByIds(List<Long> fids);

    /**
     * 根据公式明细表id，查询formula表所有字段的值
     * @param fids
     * @return
     */
    List<HashMap<String, Object>> selectFormulaDetailAllFieldsByIds(List<Long> fids);
}
