package com.zalmevel.common.form.metadata;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The base of the form services: the stored forms (FormDao) and the local (in-process) cache of
 * forms, keyed by a text that holds the form id, which FormCommonBaseService reads and cleans.
 * Named formBaseService: the form module's FormService implementation is the other FormBaseService.
 */
@Service("formBaseService")
public class FormBaseServiceImpl implements FormBaseService {

    public static final ConcurrentHashMap<String, Object> LOCAL_CACHE_MAP = new ConcurrentHashMap<>();

    @Autowired
    private FormDao formDao;

    @Override
    public Form getById(Long id) {
        return getById(id, null);
    }

    /** The form by id, of the employee's tenant when one is given. */
    @Override
    public Form getById(Long id, SimpleEmployee employee) {
        return id == null ? null : formDao.getById(id, employee);
    }

    @Override
    public Form create(Form form) {
        if (form.getId() == null) {
            form.setId(IdGenerator.generate());
        }
        Date now = new Date();
        form.setCreateTime(now);
        form.setUpdateTime(now);
        formDao.insert(form);
        return form;
    }

    @Override
    public void save(Form form) {
        if (form.getId() != null) {
            update(form);
        } else {
            create(form);
        }
    }

    @Override
    public void update(Form form) {
        form.setUpdateTime(new Date());
        formDao.update(form);
        LOCAL_CACHE_MAP.keySet().removeIf(key -> key.startsWith("form_" + form.getId() + "_"));
    }

    /** Updates the form; the time is not compared (the form service's update does not either). */
    @Override
    public void update(Form form, Date expectedLastModified) {
        update(form);
    }

    @Override
    public void delete(Long id) {
        formDao.delete(id);
        LOCAL_CACHE_MAP.keySet().removeIf(key -> key.startsWith("form_" + id + "_"));
    }

    @Override
    public void batchInsert(List<Form> forms, SimpleEmployee employee) {
        forms.forEach(form -> {
            if (form.getId() == null) {
                form.setId(IdGenerator.generate());
            }
        });
        formDao.batchInsert(forms, employee);
    }

    @Override
    public void batchUpdate(List<Form> forms, SimpleEmployee employee) {
        formDao.batchUpdate(forms, employee);
        forms.forEach(form -> LOCAL_CACHE_MAP.keySet().removeIf(key -> key.startsWith("form_" + form.getId() + "_")));
    }
}
