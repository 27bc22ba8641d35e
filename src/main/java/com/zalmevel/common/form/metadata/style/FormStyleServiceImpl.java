/*
 * Keeps form template styles keyed by layout id through FormStyleDao and the inherited
 * BaseOpenEntityService save and delete. updateStyle writes or removes the style of one layout,
 * batch lookups by layout id go through listPartitions, and getByFormId reads the style from the
 * form's PC layout via FormLayoutVersionService instead of querying the style table.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单模板-样式(FormStyle) - service impl
 */
@Service
public class FormStyleServiceImpl extends BaseOpenEntityService<FormStyle> implements FormStyleService {
    protected static final Logger logger = LoggerFactory.getLogger(FormStyleServiceImpl.class);


    @Autowired
    private FormStyleDao formStyleDao;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    /**
     * Supplies the DAO that the inherited base operations, such as the save and delete in
     * updateStyle, run against.
     */
    @Override
    public EntityDao<FormStyle> getEntityDao() {
        return formStyleDao;
    }


    @Override
    @Transactional
    public FormStyle updateStyle(FormStyle formStyle) {
        // A style without a layout id is returned untouched and nothing is written.
        if (formStyle.getLayoutId() != null) {
            FormStyle oldStyle = formStyleDao.getByLayoutId(formStyle.getLayoutId());
            if (oldStyle != null) {
                // The caller's id is always replaced, by the stored row's id for this layout or by
                // null when none exists, so the layout id alone decides the target row.
                formStyle.setId(oldStyle.getId());
            } else {
                formStyle.setId(null);
            }
            // 样式内容全部为空时删除；否则保存
            if (StringUtils.isNotEmpty(formStyle.getStyleConfig()) || StringUtils.isNotEmpty(formStyle.getStyleDetail())
                    || StringUtils.isNotEmpty(formStyle.getStyleFieldConfig()) || StringUtils.isNotEmpty(formStyle.getLayoutStyle())
                    || StringUtils.isNotEmpty(formStyle.getFormHeader())) {
                this.save(formStyle);
            } else if (formStyle.getId() != null) {
                // Example: all five fields null or "" with a stored row of id 7 deletes row 7 and
                // returns the style still holding id 7; with no stored row nothing is written.
                this.delete(formStyle.getId(), null);
            }
        }
        return formStyle;
    }

    public List<FormStyle> batchQueryByLayoutIds(List<Long> layoutIds, SimpleEmployee employee) {
        // The lambda runs the DAO query on each sub-list that listPartitions passes it, with the
        // same employee each time.
        return listPartitions(layoutIds, layoutIdList -> formStyleDao.batchQueryByLayoutIds(layoutIdList, employee));
    }

    @Override
    public FormStyle getByLayoutId(Long layoutId) {
        return formStyleDao.getByLayoutId(layoutId);
    }

    @Override
    public FormStyle getPartialByLayoutId(Long layoutId, SimpleEmployee employee) {
        return formStyleDao.getPartialByLayoutId(layoutId, employee);
    }

    @Override
    public FormStyle getByFormId(Long formId, SimpleEmployee employee) {
        // Only the PC terminal's layout is requested, with needPartialStyle(true), and the style
        // is taken from that layout.
        FormLayoutVersion formLayout = formLayoutService.getByParam(new FormLayoutQueryParam.Builder()
                                            .formId(formId)
                                            .terminalType(TerminalType.PC)
                                            .needPartialStyle(true)
                                            .build()
                                            , employee);
        if (formLayout != null) {
            return formLayout.getFormStyle();
        }
        // Null when no matching layout is found for the form.
        return null;
    }

    public FormStyle getByFormIdAndLayoutMultipleId(Long formId, Long layoutMultipleId, SimpleEmployee employee) {
        return formStyleDao.getByFormIdAndLayoutMultipleId(formId, layoutMultipleId);
    }

    public List<FormStyle> listByFormId(Long formId, SimpleEmployee employee) {
        return formStyleDao.listByFormId(formId, employee);
    }

}
