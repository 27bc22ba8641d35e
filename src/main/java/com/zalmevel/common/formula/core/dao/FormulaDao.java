package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.entity.FormulaDetailEntity;
import com.zalmevel.common.formula.core.entity.FormulaEntity;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

/**
 * 公式 (esb_formula) and its nodes (esb_formula_detail), always within one tenant except for the
 * tenant moves and the by-id reads.
 */
@Mapper
public interface FormulaDao {

    int insertFormula(FormulaEntity formulaEntity);

    int updateFormula(FormulaEntity formulaEntity);

    /** The formula's text (contents). */
    String selectFormula(@Param("tenantKey") String tenantKey, @Param("formulaId") Long formulaId);

    int deleteFormula(@Param("formulaId") Long formulaId, @Param("tenantKey") String tenantKey);

    int deleteFormulaDetail(@Param("formulaId") Long formulaId, @Param("tenantKey") String tenantKey);

    int insertFormulaDetail(FormulaDetailEntity detail);

    /** Saves the node and clears its lock. */
    int updateFormulaDetail(FormulaDetailEntity detail);

    Integer selectFormulaDetailCount(@Param("tenantKey") String tenantKey, @Param("formulaId") Long formulaId, @Param("detailId") Long detailId);

    /** Hands the live nodes of the formula to the handler, in weight order (the root first). */
    void selectFormulaDetail(@Param("tenantKey") String tenantKey, @Param("formulaId") Long formulaId, ResultHandler<FormulaBean> handler);

    /** Locks every live node of the formula before an edit. */
    int addLock(@Param("tenantKey") String tenantKey, @Param("formulaId") Long formulaId);

    /** Ends an edit: the nodes still locked (those the edit did not save) are deleted. */
    int deleteLock(@Param("tenantKey") String tenantKey, @Param("formulaId") Long formulaId);

    @InterceptorIgnore(tenantLine = "1")
    int updateTenantKeyByIds(@Param("tenantKey") String tenantKey, @Param("formulaIds") List<Long> formulaIds);

    @InterceptorIgnore(tenantLine = "1")
    int updateDetailsTenantKeyByIds(@Param("tenantKey") String tenantKey, @Param("formulaIds") List<Long> formulaIds);

    List<HashMap<String, Object>> selectFormulaAllFieldsByIds(@Param("formulaIds") List<Long> formulaIds);

    List<HashMap<String, Object>> selectFormulaDetailAllFieldsByIds(@Param("formulaIds") List<Long> formulaIds);
}
