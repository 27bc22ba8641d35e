/*
 * Serves two fixed lists of context fields, each read through ContextDao.selectFixedField with its
 * own category string. The DAO is injected by setter, and nothing else is held between calls.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.zalmevel.common.formula.core.bean.ContextFieldBean;
import com.zalmevel.common.formula.core.dao.ContextDao;
import com.zalmevel.common.formula.core.service.ContextService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *  上下文服务接口实现类
 */
@Service
public class ContextServiceImpl implements ContextService {
    private ContextDao contextDao;

    @Autowired
    public void setContextDao(ContextDao contextDao) {
        this.contextDao = contextDao;
    }

    /**
     * 节点操作者数据
     * @return List<ContextFieldBean>
     */
    @Override
    public List<ContextFieldBean> getOperatorData() {
        // The literal must match the category stored with the fixed fields, and the DAO's list is
        // returned as it comes.
        List<ContextFieldBean> operatorData = contextDao.selectFixedField("节点操作者数据");
        return operatorData;
    }

    /**
     * 请求数据
     * @return List<ContextFieldBean>
     */
    @Override
    public List<ContextFieldBean> getRequestData() {
        // Same lookup as getOperatorData, with the request-data category string instead.
        List<ContextFieldBean> requestData = contextDao.selectFixedField("请求数据");
        return requestData;
    }
}
