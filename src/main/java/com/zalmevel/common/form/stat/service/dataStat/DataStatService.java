package com.zalmevel.common.form.stat.service.dataStat;

import com.zalmevel.common.form.stat.domain.dataStat.DataStatException;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatExportTablePdfParam;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface DataStatService {

    /**
     * 数据统计，单个模块查询
     * @param dataStatParam
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> findStatDataChart(DataStatParam dataStatParam, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 查询布局数据
     * @param dataStatParam
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> findFormNumberDataStat(DataStatParam dataStatParam, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 查询报表
     * @param dataStatParam
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> queryFormReportsForReport(DataStatParam dataStatParam, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 查询字段图表数据
     * @param dataStatParam
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> findFieldChartData(DataStatParam dataStatParam, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 统计数字字段数据
     * @param dataStatParam
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> countNumberStatData(DataStatParam dataStatParam, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 根据查询条件获取列表信息
     * @param dataStatParapm
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> findRowListByFieldIds(DataStatParam dataStatParapm, SimpleEmployee employee)
        throws DataStatException;

    /**
     * 导出pdf
     * @param dataStatParapm
     * @param exportParams
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> exportPdf(DataStatParam dataStatParapm, Map<Long, DataStatExportTablePdfParam> exportParams,
        SimpleEmployee employee) throws DataStatException;

    /**
     * 校验权限
     * @param dataStatParapm
     * @param employee
     * @return
     * @throws DataStatException
     */
    Map<String, Object> checkPosition(DataStatParam dataStatParapm, SimpleEmployee employee) throws DataStatException;
}
