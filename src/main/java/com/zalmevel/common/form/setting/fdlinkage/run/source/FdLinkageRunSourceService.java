package com.zalmevel.common.form.setting.fdlinkage.run.source;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * <p>联动运行数据源</p>
 *
 * @see com.zalmevel.common.form.setting.fdlinkage.run.source
 */
public interface FdLinkageRunSourceService {

    /**
     * 获取数据集合
     *
     * @param runParam
     * @param linkage
     * @param linkageSource
     * @param employee
     * @return
     */
    Map<String, Object> runFdlLinkageByDataSource(FdLinkageRunParam runParam, FdLinkage linkage, FdLinkageSource linkageSource,
                                                  SimpleEmployee employee);

    /**
     * 运算控件模式
     *
     * @param runParam
     * @param linkageSource
     * @param employee
     * @return
     */
    Map<String, Object> runFdlLinkageByCalc(FdLinkageRunParam runParam, FdLinkage linkage, FdLinkageSource linkageSource, SimpleEmployee employee);

    /**
     * 套打模式
     */
    Map<String, Object> runFdlLinkageByTemplate(FdLinkageRunParam runParam, FdLinkage linkage, FdLinkageSource linkageSource, SimpleEmployee employee);

    /**
     * sql模式
     */
    Map<String, Object> runFdlLinkageBySql(FdLinkageRunParam runParam, FdLinkage linkage, FdLinkageSource linkageSource, SimpleEmployee employee);

    /**
     * excel模式
     */
    Map<String, Object> runFdlLinkageByExcel(FdLinkageRunParam runParam, FdLinkage linkage, FdLinkageSource linkageSource, SimpleEmployee employee);

    /**
     * 执行sql语句
     *
     * @param sql
     * @param type
     * @param dataSourceName
     * @return
     */
    Map<String, Object> executeSql(String sql, String type, String dataSourceName);
}
