/*
 * Returns a group's application variables with their display text filled in. The DAO's rows hold
 * label ids in the name and description fields, and each is replaced by the language-pack text for
 * that id.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.zalmevel.common.formula.core.bean.VariableBean;
import com.zalmevel.common.formula.core.dao.VariableDao;
import com.zalmevel.common.formula.core.service.VariableService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 应用变量服务接口实现类
 */
@Service
public class VariableServiceImpl implements VariableService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private VariableDao variableDao;

    @Autowired
    public void setVariableDao(VariableDao variableDao) {
        this.variableDao = variableDao;
    }

    /**
     * 应用变量
     * @param tenantKey 租户key
     * @param group 应用分组
     * @return VariableBean 应用变量集合
     */
    @Override
    public List<VariableBean> getVariables(String tenantKey,
                                           String group) {
        // A null or empty group returns null rather than an empty list, and the DAO is not called.
        if (StringUtils.isEmpty(group)) {
            return null;
        }
        List<VariableBean> variables = variableDao.getVariables(tenantKey, group);
        if (variables.size() > 0) {
            for (VariableBean variable : variables) {
                // Both fields must hold decimal long strings, or Long.parseLong throws; the second
                // argument is "" in both lookups.
                variable.setVariableName(SystemEnv.getHtmlLabelName(Long.parseLong(variable.getVariableName()), ""));
                variable.setDescription(SystemEnv.getHtmlLabelName(Long.parseLong(variable.getDescription()), ""));
            }
        }
        return variables;
    }
}
