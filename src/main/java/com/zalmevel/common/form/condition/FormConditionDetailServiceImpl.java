/*
 * Implements the detail service by passing each batch call straight to the mapper, with each call
 * wrapped in a Spring transaction.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormConditionDetailServiceImpl extends ServiceImpl<FormConditionDetailDao, FormConditionDetail> implements FormConditionDetailService {
    
    /**
     * The mapper is injected directly because batchInsert and batchUpdate are declared on it, not
     * on BaseMapper.
     */
    @Autowired
    private FormConditionDetailDao formConditionDetailDao;

    /**
     * The whole list is written in one transaction, so a runtime exception rolls back every row
     * from this call.
     */
    @Override
    @Transactional
    public void batchInsert(List<FormConditionDetail> lists) {
        formConditionDetailDao.batchInsert(lists);
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormConditionDetail> lists) {
        formConditionDetailDao.batchUpdate(lists);
    }

}
