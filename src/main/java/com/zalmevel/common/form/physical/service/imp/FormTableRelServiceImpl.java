/*
 * Builds form-to-table relation records on the fly from existing data instead of reading stored
 * relations. For a form id, it loads that form's sub-forms, fetches the physical tables registered
 * under those sub-form ids, and maps each table into a FormTableRel pointing back to the parent
 * form and to the table's own sub-form. If either lookup returns nothing, an empty mutable list is
 * returned, so callers never get null from getByFormId.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableRelDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableRel;
import com.zalmevel.common.form.physical.service.FormTableRelService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormTableRelServiceImpl implements FormTableRelService {
    private static final Logger logger = LoggerFactory.getLogger(FormTableRelServiceImpl.class);

    @Autowired
    private FormTableRelDao formTableRelDao;

    @Resource
    private FormTableDao formTableDao;

    @Resource
    private SubFormDao subFormDao;

    @Override
    @Transactional
    public void insert(FormTableRel res) {
    }

    @Override
    @Transactional
    public void delete(Long formId, SimpleEmployee employee) {
    }


    @Override
    public List<FormTableRel> getByFormId(Long formId, SimpleEmployee employee) {

        logger.info("GET FORM_TABLE_REL FORM_ID=" + formId);

        // Tables are keyed by sub-form, so the parent form id must first be expanded into its
        // sub-form ids.
        List<Long> longs = listSubFormIdsByFormId(formId);
        // Stops before querying tables with an empty id list; returns a new list so callers can
        // add to it.
        if (CollectionUtils.isEmpty(longs)) {
            return new ArrayList<>();
        }

        // The employee is passed through to the table query unchanged.
        List<FormTable> formTableList = formTableDao.getByFormIds(longs, employee);
        if (CollectionUtils.isEmpty(formTableList)) {
            return new ArrayList<>();
        }
        // The original formId is passed along because the tables only know their sub-form, not the
        // parent form.
        return convertList(formTableList,formId);
    }


    /**
     * Maps one FormTable to one FormTableRel, reusing the table's id and its audit fields
     * (timestamps, operator); the parent form is set from formId and the sub-form from the table's
     * own form id.
     */
    private List<FormTableRel> convertList(List<FormTable> list, Long formId) {
        return FormUtils.listObjToList(list, FormTableRel.class, formTable -> {
            FormTableRel formTableRel = new FormTableRel();
            formTableRel.setId(formTable.getId());
            formTableRel.setForm(new Form(formId));
            formTableRel.setSubForm(new SubForm(formTable.getForm().getId()));
            formTableRel.setCreateTime(formTable.getCreateTime());
            formTableRel.setUpdateTime(formTable.getUpdateTime());
            formTableRel.setOperator(formTable.getOperator());
            return formTableRel;
        });
    }

    /**
     * Returns the ids of the form's sub-forms, in the order the DAO lists them.
     */
    private List<Long> listSubFormIdsByFormId(Long formId) {
        List<SubForm> subForms = subFormDao.getSubFormListbyFormId(formId, null, null);
        return FreeFormUtil.listToIds(subForms, item -> item.getId());
    }

}
