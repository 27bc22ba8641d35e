/*
 * Stores and removes form data text records through FormDataTextDao. Every DAO call takes an
 * employee, which the overloads without one fill from the current user context. save routes to
 * update or create by id. batchUpdate replaces all text rows of the touched data details by
 * deleting them and reinserting the list with new ids. Database failures whose messages match
 * known too-long or emoji-encoding wording become FormTableException or FormDataException with
 * localized labels; all other exceptions are rethrown.
 */
package com.zalmevel.common.form.data.text;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataTextServiceImpl implements FormDataTextService {

    private static final Logger logger = LoggerFactory.getLogger(FormDataTextServiceImpl.class);

    @Autowired
    private FormDataTextDao formDataTextDao;

    @Override
    public List<FormDataText> getByDataDetailId(Long dataDetailId) {
        return formDataTextDao.getByDataDetailId(dataDetailId, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId, SimpleEmployee employee) {
        formDataTextDao.deleteByFormDataId(formDataId, employee);
    }

    @Override
    @Transactional
    public void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee) {
        // Delegates through the inherited listPartitionsVoid helper. Its lambda deletes for each
        // id list it receives and returns null to satisfy the helper's function shape.
        listPartitionsVoid(formDataIds, idList -> {
            formDataTextDao.deleteByFormDataIds(idList, employee);
            return null;
        });
    }

    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId, List<Long> subFormIds, SimpleEmployee employee) {
        // Same partitioned delegation as above, but over sub-form ids with the single formDataId
        // held fixed.
        listPartitionsVoid(subFormIds, sfIdList ->{
            formDataTextDao.deleteByFormDataIdSubFormIds(formDataId, sfIdList, employee);
            return null;
        });
    }

    @Override
    @Transactional
    public void deleteByDetail(List<Long> detailIds, SimpleEmployee employee) {
        // A null or empty detail list returns before any DAO call.
        if (detailIds == null || detailIds.size() == 0) {
            return;
        }
        formDataTextDao.deleteByDetail(detailIds, employee);
    }

    @Override
    @Transactional
    public void deleteByMap(Map map, SimpleEmployee employee) {
        if (map == null) {
            return;
        }
        // A map carrying none of these five filter keys, even if it holds other keys, causes no
        // delete.
        if (map.get("formDataId") == null && map.get("fieldId") == null
                && map.get("subFormId") == null && map.get("dataIndex") == null && map.get("rowIds") == null) {
            return;
        }
        formDataTextDao.deleteByMap(map, employee);
    }

    /**
     * A non-null id means update, otherwise create. A failure whose lowercased message contains a
     * known column-overflow phrase from several databases becomes FormTableException with label
     * 241598. For example, "Data truncation: Data too long for column 'c'" matches the first
     * phrase.
     */
    @Override
    @Transactional
    public void save(FormDataText entity, SimpleEmployee employee) {
        try {
            if (entity.getId() != null) {
                update(entity, employee);
            } else {
                create(entity, employee);
            }
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            logger.error(" formDataText save 异常 ： E = {}", message, e);
            if (message.contains("data truncation: data too long for column") || message.contains("长度超出定义")
                    || (message.contains("column ") && message.contains(" out of length"))
                    || message.contains("value too long for") || message.contains("value too large for")
                    || message.contains("字符串截断") || message.contains("中被截断")
                    || message.contains("将截断字符串或二进制数据")) {
                throw new FormTableException(SystemEnv.getHtmlLabelName(241598, "数据超长！请确保数据长度在合理范围。"));
            } else {
                throw e;
            }
        }
    }

    @Override
    @Transactional
    public FormDataText create(FormDataText entity, SimpleEmployee employee) {
        long id = IdGenerator.generate();
        if (entity.getId() == null) {
            entity.setId(id);
        }
        if (entity.getTenantKey() == null && employee != null) {
            entity.setTenantKey(employee.getTenantKey());
        }

        this.formDataTextDao.insert(entity, employee);
        return entity;
    }

    @Override
    @Transactional
    public void update(FormDataText entity, SimpleEmployee employee) {
        this.formDataTextDao.update(entity, employee);
    }

    @Override
    @Transactional
    public void delete(Long id, SimpleEmployee employee) {
        this.formDataTextDao.delete(id, employee);
    }

    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId) {
        deleteByFormDataId(formDataId, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByDetail(List<Long> detailIds) {
        deleteByDetail(detailIds, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByMap(Map map) {
        deleteByMap(map, getEmployee());
    }

    @Override
    @Transactional
    public void batchInsert(List<FormDataText> dataTextList, SimpleEmployee employee) {
        try {
            formDataTextDao.batchInsert(dataTextList, employee);
        } catch (UncategorizedSQLException e) {
            String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase(Locale.ROOT);
            if (message.contains("incorrect string value: '") && message.contains("' for column") && CommonUtils.containsEmoji(e.getMessage())) {
                throw new FormDataException(SystemEnv.getHtmlLabelName(273203, "数据中不能含有Emoji表情符号，请去掉后再操作"));
            } else {
                throw e;
            }

        } catch (Exception e) {
            // Same column-overflow mapping as save, applied to any other failure of the batch
            // insert.
            String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            logger.error(" formDataText batchInsert 异常 ： E = {}", message, e);
            if (message.contains("data truncation: data too long for column") || message.contains("长度超出定义")
                    || (message.contains("column ") && message.contains(" out of length"))
                    || message.contains("value too long for") || message.contains("value too large for")
                    || message.contains("字符串截断") || message.contains("中被截断") || message.contains("将截断字符串或二进制数据")) {
                throw new FormTableException(SystemEnv.getHtmlLabelName(241598, "数据超长！请确保数据长度在合理范围。"));
            } else {
                throw e;
            }
        }
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormDataText> dataTextList, SimpleEmployee employee) {
        try {
            //根据dataDetails批量修改
            Set<Long> detailIds = new HashSet<>();
            // Example: three texts under details 10, 10 and 11 each get a fresh id, detailIds
            // becomes {10, 11}, those details' rows are deleted, and all three are inserted. An
            // empty list deletes nothing and still calls batchInsert.
            for (FormDataText formDataText : dataTextList) {
                formDataText.setId(IdGenerator.generate());
                detailIds.add(formDataText.getDataDetails().getId());

                if (formDataText.getTenantKey() == null && employee != null) {
                    formDataText.setTenantKey(employee.getTenantKey());
                }
            }

            deleteByDetail(new ArrayList<>(detailIds), employee);
            formDataTextDao.batchInsert(dataTextList, employee);
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            logger.error(" formDataText batchUpdate 异常 ： E = {}", message, e);
            // This check uses fewer phrases than save and batchInsert: it omits "value too large
            // for" and one of the truncation phrases.
            if (message.contains("data truncation: data too long for column") || message.contains("长度超出定义")
                    || (message.contains("column ") && message.contains(" out of length"))
                    || message.contains("value too long for") || message.contains("中被截断")
                    || message.contains("将截断字符串或二进制数据")) {
                throw new FormTableException(SystemEnv.getHtmlLabelName(241598, "数据超长！请确保数据长度在合理范围。"));
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the current user from UserContext. When there is none, it returns a new empty
     * SimpleEmployee, so the DAO always receives a non-null employee object whose fields may be
     * unset.
     */
    private SimpleEmployee getEmployee() {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        if (employee == null) {
            return new SimpleEmployee();
        }
        return employee;
    }

}
