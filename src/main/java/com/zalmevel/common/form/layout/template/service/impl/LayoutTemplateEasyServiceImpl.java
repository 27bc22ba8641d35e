/*
 * Serves the "easy" layout style templates of one tenant and module. It builds the WeaForm used to
 * edit a template, and it reads, lists, counts, saves and deletes templates through
 * TemplateEasyDao. It also turns a template's colours and sizes into a one-sheet grid for each
 * page layout of a form. Every DAO lookup by id is keyed by the employee's tenant key, the id and
 * the module, so a record of another tenant or module reads as missing. Save and delete load the
 * existing record first and pass before and after values to LayoutTemplateLogUtil; layout
 * generation hands style template type 1 to LayoutTemplateAdvancedService.
 */
package com.zalmevel.common.form.layout.template.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.excellayout.entity.WorkSheet;
import com.zalmevel.common.excellayout.entity.WorkSheetCell;
import com.zalmevel.common.excellayout.entity.WorkSheetCellBorder;
import com.zalmevel.common.excellayout.entity.WorkSheetCellStyle;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.excellayout.enums.ColumnType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateEasyDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.template.LayoutTemplateLogEntity;
import com.zalmevel.common.form.layout.template.TemplateEasyEntity;
import com.zalmevel.common.form.layout.template.dao.TemplateEasyDao;
import com.zalmevel.common.form.layout.template.exception.LayoutTemplateException;
import com.zalmevel.common.form.layout.template.log.LayoutTemplateLogUtil;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateAdvancedService;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateEasyService;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.form.layout.template.util.LayoutTemplateUtil;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 版面-简易模板service接口实现类
 *
 */
@Service
@AopClass
public class LayoutTemplateEasyServiceImpl implements LayoutTemplateEasyService {

    /**
     * Used only to record a failed conversion of style template parameters in
     * generateLayoutByTemplate, which then carries on without a template.
     */
    protected final static Logger logger = LoggerFactory.getLogger(LayoutTemplateEasyServiceImpl.class);


    /**
     * Source of every template read and write; each call passes the employee's tenant key, either
     * as an argument or set on the entity before update and insert.
     */
    @Autowired
    private TemplateEasyDao templateEasyDao;

    /**
     * Receives one log entry after each successful update, insert or delete, carrying the old
     * values, the new values or both.
     */
    @Autowired
    private LayoutTemplateLogUtil layoutTemplateLogUtil;

    /**
     * Takes over generateLayoutByTemplate entirely when the style template type is 1.
     */
    @Autowired
    private LayoutTemplateAdvancedService layoutTemplateAdvancedService;

    // 标题跨列数
    private final static int LABELSPAN = 4;
    // 表单配置项标题跨列数
    private final static int LABELSPAN_OUT = 6;

    /**
     * Builds the edit form for one template: the input items, three groups, the data values and
     * the layout rows. A missing module throws. An id that is null, zero, negative or not found in
     * this tenant and module gives an empty entity, so the form shows defaults, e.g. row height
     * "30" and width type "0".
     */
    @Override
    public WeaForm getTemplateEasyConfig(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        TemplateEasyEntity entity = null;
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        if (null != id && id > 0) {
            entity = templateEasyDao.getById(employee.getTenantKey(), id, moduleEnum);
        }
        if (null == entity) {
            entity = new TemplateEasyEntity();
        }
        WeaForm weaForm = new WeaForm();
        // The template name is a required text input whose extra params carry a stringLength of
        // 150.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.INPUT);
        item.setRequired(true);
        Map<String, Object>  otherParams = new HashMap<>() ;
        otherParams.put("stringLength", 150);
        item.setOtherParams(otherParams);
        weaForm.getItems().put("templateName", item);

        //处理公共项
        setItem(weaForm, true);
        // Both calls are needed. The isMain true call registers rowHeight, the dCol width items
        // and the main colours. The isMain false call registers dRowHeight, the title and field
        // width items and the detail colours. Only together do they cover every key that the
        // layout rows below refer to.
        setItem(weaForm, false);

        // Group "1" holds the unlabelled template name row, "2" the main table settings and "3"
        // the detail table settings; setLayout places its rows by these ids.
        String groupid = "1";
        weaForm.getGroups().add(new WeaFormGroup(groupid, ""));

        String mGroupid = "2";
        weaForm.getGroups().add(new WeaFormGroup(mGroupid, SystemEnv.getHtmlLabelName(117460L, "主表")));

        String dGroupid = "3";
        weaForm.getGroups().add(new WeaFormGroup(dGroupid, SystemEnv.getHtmlLabelName(32420L, "明细表")));

        //处理表单数据
        weaForm.getData().put("templateName", DataTransUtil.null2String(entity.getTemplateName()));

        // A null value is first turned into text and then falls back to "30", so a new template
        // shows row height 30. The width types fall back to "0", the fixed-value option.
        weaForm.getData().put("rowHeight", DataTransUtil.null2s(DataTransUtil.null2String(entity.getRowHeight()), "30"));
        weaForm.getData().put("titleWidthType", DataTransUtil.null2s(DataTransUtil.null2String(entity.getTitleWidthType()), "0"));
        // Width and colour values have no fallback, so a new template shows them blank.
        weaForm.getData().put("titleWidth", DataTransUtil.null2String(entity.getTitleWidth()));
        weaForm.getData().put("titleWidthPx", DataTransUtil.null2String(entity.getTitleWidthPx()));
        weaForm.getData().put("fieldWidthType", DataTransUtil.null2s(DataTransUtil.null2String(entity.getFieldWidthType()), "0"));
        weaForm.getData().put("fieldWidth", DataTransUtil.null2String(entity.getFieldWidth()));
        weaForm.getData().put("fieldWidthPx", DataTransUtil.null2String(entity.getFieldWidthPx()));
        weaForm.getData().put("titleBorderColor", DataTransUtil.null2String(entity.getTitleBorderColor()));
        weaForm.getData().put("fieldBorderColor", DataTransUtil.null2String(entity.getFieldBorderColor()));
        weaForm.getData().put("titleBgColor", DataTransUtil.null2String(entity.getTitleBgColor()));
        weaForm.getData().put("fieldBgColor", DataTransUtil.null2String(entity.getFieldBgColor()));

        // Detail-table values use the same fallbacks as the main table: row height 30 and width
        // type 0.
        weaForm.getData().put("dRowHeight", DataTransUtil.null2s(DataTransUtil.null2String(entity.getdRowHeight()), "30"));
        weaForm.getData().put("dColWidthType", DataTransUtil.null2s(DataTransUtil.null2String(entity.getdColWidthType()), "0"));
        weaForm.getData().put("dColWidth", DataTransUtil.null2String(entity.getdColWidth()));
        weaForm.getData().put("dColWidthPx", DataTransUtil.null2String(entity.getdColWidthPx()));
        weaForm.getData().put("dTitleBorderColor", DataTransUtil.null2String(entity.getdTitleBorderColor()));
        weaForm.getData().put("dFieldBorderColor", DataTransUtil.null2String(entity.getdFieldBorderColor()));
        weaForm.getData().put("dTitleBgColor", DataTransUtil.null2String(entity.getdTitleBgColor()));
        weaForm.getData().put("dFieldBgColor", DataTransUtil.null2String(entity.getdFieldBgColor()));

        //记录是否系统模版
        weaForm.getData().put("isSys", DataTransUtil.null2String(entity.getIsSys()));


        // layoutId numbers the layout rows. The template name row takes "0", and setLayout
        // continues from the current row count, so ids run 1 to 7 in the main group and 8 to 13 in
        // the detail group.
        int layoutId = 0;
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121880L, "模板名称"), groupid, new String[]{"templateName"});
        // LABELSPAN_OUT (6) is the label span given to every layout row this class builds.
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);

        //处理主表布局
        setLayout(weaForm, mGroupid, true);

        //处理明细表布局
        setLayout(weaForm, dGroupid, false);


        return weaForm;
    }

    /**
     * Registers the form items of one table. Row height is a required whole number (precision 0).
     * Percentage widths are whole numbers from 0 to 100, pixel widths are whole numbers without
     * bounds, and the four colours are colour pickers, d-prefixed for the detail table.
     */
    private void setItem(WeaForm weaForm, boolean isMain) {
        String field = "rowHeight";
        if (!isMain) {
            field = "dRowHeight";
        }
        WeaFormItem item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        item.setRequired(true);
        Map<String, Object>  otherParams = new HashMap<>() ;
        otherParams.put("precision", 0);
        item.setOtherParams(otherParams);
        weaForm.getItems().put(field, item);

        // Width items ending in Px hold the fixed size and the others hold the percentage; the
        // matching width type decides which of the two generateLayoutByTemplate reads.
        if (!isMain) {
            field = "titleWidthType";
            item = new WeaFormItem(WeaFormItemType.SELECT);
            item.setOptions(getWidthTypeOptions());
            weaForm.getItems().put(field, item);

            field = "titleWidth";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            otherParams.put("min", 0);
            otherParams.put("max", 100);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);

            field = "titleWidthPx";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);

            field = "fieldWidthType";
            item = new WeaFormItem(WeaFormItemType.SELECT);
            item.setOptions(getWidthTypeOptions());
            weaForm.getItems().put(field, item);

            field = "fieldWidth";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            otherParams.put("min", 0);
            otherParams.put("max", 100);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);

            field = "fieldWidthPx";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);
        } else {
            field = "dColWidthType";
            item = new WeaFormItem(WeaFormItemType.SELECT);
            item.setOptions(getWidthTypeOptions());
            weaForm.getItems().put(field, item);

            field = "dColWidth";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            otherParams.put("min", 0);
            otherParams.put("max", 100);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);

            field = "dColWidthPx";
            item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
            item.setRequired(true);
            otherParams = new HashMap<>() ;
            otherParams.put("precision", 0);
            item.setOtherParams(otherParams);
            weaForm.getItems().put(field, item);
        }

        field = "titleBorderColor";
        if (!isMain) {
            field = "dTitleBorderColor";
        }
        item = new WeaFormItem(WeaFormItemType.COLORPICKER);
        weaForm.getItems().put(field, item);

        field = "fieldBorderColor";
        if (!isMain) {
            field = "dFieldBorderColor";
        }
        item = new WeaFormItem(WeaFormItemType.COLORPICKER);
        weaForm.getItems().put(field, item);

        field = "titleBgColor";
        if (!isMain) {
            field = "dTitleBgColor";
        }
        item = new WeaFormItem(WeaFormItemType.COLORPICKER);
        weaForm.getItems().put(field, item);

        field = "fieldBgColor";
        if (!isMain) {
            field = "dFieldBgColor";
        }
        item = new WeaFormItem(WeaFormItemType.COLORPICKER);
        weaForm.getItems().put(field, item);

    }

    /**
     * Width type choices: "0" is the fixed value and "1" the percentage. The layout code treats 0
     * as fixed and any other value as a percentage.
     */
    private List<WeaFormOption> getWidthTypeOptions(){
        List<WeaFormOption> list = new ArrayList<>();
        WeaFormOption option = new WeaFormOption("0", SystemEnv.getHtmlLabelName(121882L, "固定值"));
        list.add(option);
        option = new WeaFormOption("1", SystemEnv.getHtmlLabelName(13329L, "百分比"));
        list.add(option);
        return list;
    }

    /**
     * Appends one layout row per setting, each in its own list, in this order: row height, width,
     * title border, field border, title background, field background. The main table gets separate
     * title and field width rows and the detail table one column width row, so this adds 7 rows
     * for main and 6 for detail. Labels come from SystemEnv, with the given text as fallback.
     */
    private void setLayout(WeaForm weaForm, String groupid, boolean isMain) {
        // Starting from the current number of rows keeps ids unique across the template name row
        // and both groups.
        int layoutId = weaForm.getLayout().size();
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        String[] items = new String[]{"rowHeight"};
        if (!isMain) {
            items = new String[]{"dRowHeight"};
        }
        WeaFormLayout layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(12282L, "行高"), groupid, items);
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);

        if (isMain) {
            array = new ArrayList<>();
            items = new String[]{"titleWidthType", "titleWidth", "titleWidthPx"};
            layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121881L, "标题列宽"), groupid, items);
            layout.setLabelSpan(LABELSPAN_OUT);
            array.add(layout);
            weaForm.getLayout().add(array);

            array = new ArrayList<>();
            items = new String[]{"fieldWidthType", "fieldWidth", "fieldWidthPx"};
            layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121883L, "字段列宽"), groupid, items);
            layout.setLabelSpan(LABELSPAN_OUT);
            array.add(layout);
            weaForm.getLayout().add(array);
        } else {
            array = new ArrayList<>();
            items = new String[]{"dColWidthType", "dColWidth", "dColWidthPx"};
            layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(16521L, "列宽"), groupid, items);
            layout.setLabelSpan(LABELSPAN_OUT);
            array.add(layout);
            weaForm.getLayout().add(array);
        }

        array = new ArrayList<>();
        items = new String[]{"titleBorderColor"};
        if (!isMain) {
            items = new String[]{"dTitleBorderColor"};
        }
        layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121884L, "标题边框色"), groupid, items);
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);

        array = new ArrayList<>();
        items = new String[]{"fieldBorderColor"};
        if (!isMain) {
            items = new String[]{"dFieldBorderColor"};
        }
        layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121885L, "字段边框色"), groupid, items);
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);

        array = new ArrayList<>();
        items = new String[]{"titleBgColor"};
        if (!isMain) {
            items = new String[]{"dTitleBgColor"};
        }
        layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121886L, "标题背景"), groupid, items);
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);

        array = new ArrayList<>();
        items = new String[]{"fieldBgColor"};
        if (!isMain) {
            items = new String[]{"dFieldBgColor"};
        }
        layout = new WeaFormLayout("" + layoutId++, SystemEnv.getHtmlLabelName(121887L, "字段背景"), groupid, items);
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
    }

    /**
     * Copies the stored entity into a DTO by matching property names and returns null when nothing
     * matches the tenant, id and module. Unlike the config method, the id is passed to the DAO
     * without a range check.
     */
    @Override
    public TemplateEasyDto getTemplateEasyById(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateEasyEntity entity = templateEasyDao.getById(employee.getTenantKey(), id, moduleEnum);
        TemplateEasyDto dto = null;
        if (null != entity) {
            dto = new TemplateEasyDto();
            BeanUtils.copyProperties(entity, dto);
        }
        return dto;
    }

    /**
     * The DTO serves as the query filter and must carry a module, or this throws. Each result has
     * creator, create and update times, delete type and tenant key set to null before it is
     * returned. A null DAO result gives an empty list.
     */
    @Override
    public List<TemplateEasyDto> listTemplateEasyDatas(TemplateEasyDto dto, SimpleEmployee employee) {
        TemplateEasyEntity entity = null;
        if (null != dto) {
            entity = new TemplateEasyEntity();
            BeanUtils.copyProperties(dto, entity);
        }
        if (null == entity || null == entity.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        List<TemplateEasyEntity> dbList = templateEasyDao.listDatas(entity, employee.getTenantKey());
        List<TemplateEasyDto> newList = new ArrayList<>();
        if (null != dbList) {
            for(TemplateEasyEntity e : dbList){
                TemplateEasyDto teDto = new TemplateEasyDto();
                BeanUtils.copyProperties(e, teDto);
                teDto.setCreator(null);
                teDto.setCreateTime(null);
                teDto.setUpdateTime(null);
                teDto.setDeleteType(null);
                teDto.setTenantKey(null);
                newList.add(teDto);
            }
        }
        return newList;
    }

    /**
     * Same filter rule as listTemplateEasyDatas, but the DAO fills one page. The cleaned DTOs
     * become the result of the page object passed in, and that same object is returned.
     */
    @Override
    public Page<TemplateEasyDto> listTemplateEasyByPage(TemplateEasyDto dto, Page<TemplateEasyDto> page, SimpleEmployee employee) {
        TemplateEasyEntity entity = null;
        if (null != dto) {
            entity = new TemplateEasyEntity();
            BeanUtils.copyProperties(dto, entity);
        }
        if (null == entity || null == entity.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        List<TemplateEasyEntity> dbList = templateEasyDao.listByPage(entity, employee.getTenantKey(), page);

        List<TemplateEasyDto> result = new ArrayList<>();
        for(TemplateEasyEntity eEntity : dbList){
            TemplateEasyDto teDto = new TemplateEasyDto();
            BeanUtils.copyProperties(eEntity, teDto);
            teDto.setCreator(null);
            teDto.setCreateTime(null);
            teDto.setUpdateTime(null);
            teDto.setDeleteType(null);
            teDto.setTenantKey(null);
            result.add(teDto);
        }
        page.setResult(result);
        return page;
    }

    /**
     * Needs a non-null DTO that carries a module. A null count from the DAO becomes a "query
     * failed" exception instead of being returned, so callers get either a number or an exception.
     */
    @Override
    public Long countTemplateEasy(TemplateEasyDto dto, SimpleEmployee employee) {
        TemplateEasyEntity entity = null;
        if(null != dto){
            entity = new TemplateEasyEntity();
            BeanUtils.copyProperties(dto, entity);
            if (null == entity.getBelongModule()) {
                throw new LayoutTemplateException("无效module！");
            }
            Long count = templateEasyDao.count(entity, employee.getTenantKey());
            if(null == count){
                throw new LayoutTemplateException("查询失败！");
            }
            return count;
        }else{
            throw new LayoutTemplateException("参数不能为空！");
        }
    }

    /**
     * Saves by id: an id above zero updates an existing record of the same tenant and module, and
     * any other id inserts a new record. A null DTO, an empty name or a missing module throws.
     * Every path that does not throw returns true. LayoutTemplateException is thrown without a
     * throws clause, so it is unchecked, and Spring's default rule rolls this transaction back
     * when it escapes.
     */
    @Override
    @Transactional
    public Boolean saveTemplateEasy(TemplateEasyDto dto, SimpleEmployee employee) {
        boolean result = true;
        TemplateEasyEntity entity = new TemplateEasyEntity();
        if(null != dto){
            BeanUtils.copyProperties(dto, entity);
            // A null or empty name fails before the module is checked, so the caller gets the
            // "name empty" message first.
            if(null != entity.getTemplateName() && !"".equals(entity.getTemplateName())) {
                if (null == entity.getBelongModule()) {
                    throw new LayoutTemplateException("无效module！");
                }

                Long id = entity.getId();
                if (null != id && id > 0 ) {
                    // The lookup uses the module carried by the DTO, so an id from another tenant
                    // or module is rejected as unmatched data.
                    TemplateEasyEntity oldEntity = templateEasyDao.getById(employee.getTenantKey(), id, entity.getBelongModule());
                    if (null == oldEntity) {
                        result = false;
                        throw new LayoutTemplateException("保存失败，当前数据无效，未匹配到有效数据！");
                    }else{
                        // Delete type and tenant key are set on the server side, overriding
                        // whatever the DTO carried for them.
                        entity.setUpdateTime(LocalDateTime.now());
                        entity.setDeleteType(0);
                        entity.setTenantKey(employee.getTenantKey());
                        //保留原有的系统模版标识
                        entity.setIsSys(oldEntity.getIsSys());
                        templateEasyDao.update(entity);

                        //写日志
                        LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
                        logEntity.setTargetId(entity.getId() + "");
                        logEntity.setTargetName(entity.getTemplateName());
                        logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.EASY);
                        logEntity.setOperateType(LayoutTemplateLogOperateType.UPDATE);
                        // The log receives the stored record as old values and the entity just
                        // written as new values.
                        logEntity.setOldValues(oldEntity);
                        logEntity.setNewValues(entity);
                        layoutTemplateLogUtil.writeLog(logEntity, employee);
                    }
                } else {
                    // Whatever id the DTO carried (null, zero or negative) is replaced by a
                    // generated one. The employee becomes the creator, both timestamps come from
                    // the clock, and a template saved here always starts with isSys 0.
                    entity.setId(IdGenerator.generate());
                    entity.setCreator(employee.getUserId());
                    entity.setCreateTime(LocalDateTime.now());
                    entity.setUpdateTime(LocalDateTime.now());
                    entity.setDeleteType(0);
                    entity.setTenantKey(employee.getTenantKey());
                    //记录是否系统模版
                    entity.setIsSys(0);
                    templateEasyDao.insert(entity);

                    //写日志
                    LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
                    // The logged id is the generated one, because it was set on the entity before
                    // the insert.
                    logEntity.setTargetId(entity.getId() + "");
                    logEntity.setTargetName(entity.getTemplateName());
                    logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.EASY);
                    logEntity.setOperateType(LayoutTemplateLogOperateType.ADD);
                    logEntity.setOldValues(null);
                    logEntity.setNewValues(entity);
                    layoutTemplateLogUtil.writeLog(logEntity, employee);
                }
            }else{
                throw new LayoutTemplateException("保存失败，模板名称不能为空！");
            }
        }else {
            throw new LayoutTemplateException("保存失败，参数不能为空！");
        }
        return result;
    }

    /**
     * Deletes one template after confirming that it exists in the tenant and module, so an unknown
     * id throws instead of silently deleting nothing. A null, zero or negative id throws a
     * parameter error before the module is even checked.
     */
    @Override
    @Transactional
    public Boolean deleteTemplateEasy(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if(null != id && id > 0 ){
            if (null == moduleEnum) {
                throw new LayoutTemplateException("无效module！");
            }
            // The record is loaded before the delete so that its id, its name and its full values
            // as old values can go into the log afterwards.
            TemplateEasyEntity oldEntity = templateEasyDao.getById(employee.getTenantKey(), id, moduleEnum);
            if(null == oldEntity){
                throw new LayoutTemplateException("删除失败，无效ID！");
            }
            templateEasyDao.delete(employee.getTenantKey(), id, moduleEnum);

            //写日志
            LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
            logEntity.setTargetId(oldEntity.getId() + "");
            logEntity.setTargetName(oldEntity.getTemplateName());
            logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.EASY);
            logEntity.setOperateType(LayoutTemplateLogOperateType.DELETE);
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(null);
            layoutTemplateLogUtil.writeLog(logEntity, employee);

            return true;
        }else{
            throw new LayoutTemplateException("参数错误！");
        }
    }

    /**
     * Fills a one-sheet grid into the config of every page layout of the form and returns those
     * same page layout objects. Columns come in title/field pairs, colNum pairs per row, and
     * main-table components are placed in reading order, alternating title and field. Styles come
     * from the stored template or the style template parameters. If neither yields an entity, they
     * come from freshly constructed style objects.
     */
    @Override
    @Transactional
    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam params, SimpleEmployee employee){
        //样式模板类型为1（高级模板）时交由高级模板处理
        if(1 == DataTransUtil.getIntValue(params.getStyleTemplateType())){
            // Type 1 returns the advanced service's result directly; any other value continues
            // with the easy template below.
            return layoutTemplateAdvancedService.generateLayoutByTemplate(params, employee);
        }


        FormLayoutVersion formLayout = params.getFormLayout();
        Long styleTemplateId = params.getStyleTemplateId();
        Map<String, Object> styleTemplateParam = params.getStyleTemplateParam();
        int colNum = params.getColNum();
        //样式模板数据对象
        TemplateEasyEntity templateEasyEntity = null;
        //模块
        ModuleSource moduleSource = params.getModule();
        // The module enum is found by the name of the form's module source, and the stored
        // template is then matched by that module.
        LayoutTemplateModuleEnum moduleEnum = LayoutTemplateModuleEnum.getModuleType(moduleSource.name());

        // An id above zero takes precedence over the parameter map. If that id is not found, the
        // template stays null and the map is not consulted.
        if(null != styleTemplateId && styleTemplateId > 0L){
            //方案1 以样式模板ID为依靠，查询样式模板配置模板对象
            templateEasyEntity = templateEasyDao.getById(employee.getTenantKey(),
                    styleTemplateId,
                    moduleEnum);
        }else {
            //方案2 以样式模板属性参数为依靠，填充样式模板配置模板对象数据
            if(null != styleTemplateParam) {
                try {
                    // A conversion failure is logged and the template stays null, so the layout is
                    // still generated, just without template styles.
                    templateEasyEntity = DataTransUtil.mapToObj(styleTemplateParam, TemplateEasyEntity.class);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }

        // 根据模板初始化标题、字段单元格样式及行、列属性
        WorkSheetCellStyle titleCellStyle = new WorkSheetCellStyle();
        WorkSheetCellStyle fieldCellStyle = new WorkSheetCellStyle();
        WorkSheetRow rowAttr = new WorkSheetRow();
        WorkSheetColumn titleColAttr = new WorkSheetColumn();
        WorkSheetColumn fieldColAttr = new WorkSheetColumn();
        // Without a template, all five style objects keep the values they had when constructed.
        if(null != templateEasyEntity){
            //获取模板属性，初始化标题，字段，行，列等对象
            // 【主表】
            // 设置标题样式对象
            titleCellStyle.setBorderTop(new WorkSheetCellBorder(templateEasyEntity.getTitleBorderColor(), 1));
            titleCellStyle.setBorderLeft(new WorkSheetCellBorder(templateEasyEntity.getTitleBorderColor(), 1));
            titleCellStyle.setBorderBottom(new WorkSheetCellBorder(templateEasyEntity.getTitleBorderColor(), 1));
            titleCellStyle.setBorderRight(new WorkSheetCellBorder(templateEasyEntity.getTitleBorderColor(), 1));
            titleCellStyle.setBackColor(templateEasyEntity.getTitleBgColor());


            //设置字段单元格对象
            fieldCellStyle.setBorderTop(new WorkSheetCellBorder(templateEasyEntity.getFieldBorderColor(), 1));
            fieldCellStyle.setBorderLeft(new WorkSheetCellBorder(templateEasyEntity.getFieldBorderColor(), 1));
            fieldCellStyle.setBorderBottom(new WorkSheetCellBorder(templateEasyEntity.getFieldBorderColor(), 1));
            fieldCellStyle.setBorderRight(new WorkSheetCellBorder(templateEasyEntity.getFieldBorderColor(), 1));
            fieldCellStyle.setBackColor(templateEasyEntity.getFieldBgColor());
            // Field cells get horizontal alignment 0; title cells keep the default alignment.
            fieldCellStyle.sethAlign(0);

            // 设置行属性对象
            rowAttr.setSize(DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getRowHeight())));
            rowAttr.setVisible(true);
            // 设置标题列属性
            titleColAttr.setSize(0 == DataTransUtil.getIntValue(templateEasyEntity.getTitleWidthType()) ? DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getTitleWidthPx())) : DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getTitleWidth())));
            titleColAttr.setType(0 == DataTransUtil.getIntValue(templateEasyEntity.getTitleWidthType()) ? ColumnType.Fixed : ColumnType.PERCENT);
            titleColAttr.setVisible(true);
            // 设置字段列属性
            fieldColAttr.setSize(0 == DataTransUtil.getIntValue(templateEasyEntity.getFieldWidthType()) ? DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getFieldWidthPx())) : DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getFieldWidth())));
            fieldColAttr.setType(0 == DataTransUtil.getIntValue(templateEasyEntity.getFieldWidthType()) ? ColumnType.Fixed : ColumnType.PERCENT);
            fieldColAttr.setVisible(true);
        }
        //设置页面
        List<PageLayoutEntity> list = formLayout.getPageLayouts();
        // Each page layout is handled on its own with the same styles; its components' configs are
        // changed in place.
        for (int i = 0; i < list.size(); i++) {
            PageLayoutEntity entity = list.get(i);
            List<LayoutComponentEntity> comps = entity.getComps();
            // 左侧空列数
            int leftEmptyColCount = 0;
            // 右侧空列数，简单样式下一直是0
            int rightEmptyColCount = 0;
            // 空行数，简单模式下一直是0
            int rowCount = 0;

            String sheetId = "Sheet1";

            //计算当前表格总列数
            int columnCount = leftEmptyColCount + 2 * colNum;

            Map<String, Object> configMap = entity.getConfigMap();
            // 设置workbook对象及sheet
            if (null == configMap) {
                configMap = new HashMap<>();
                entity.setConfigMap(configMap);
            }
            // 以下模板默认包含1个sheet页
            Map<String, Object> workbookMap = null;
            // An existing workbook map is reused and keeps its other entries, but the "Sheet1"
            // entry is replaced by the new sheet built below.
            if (configMap.containsKey("workbook")) {
                workbookMap = (Map<String, Object>) configMap.get("workbook");
            } else {
                workbookMap = new HashMap<>();
                configMap.put("workbook", workbookMap);
            }

            // 仅设置一个sheet页
            WorkSheet workSheet = new WorkSheet() ;
            // Only one sheet, keyed "Sheet1", is written for each page.
            workbookMap.put(sheetId, workSheet);

            // 将组件按主表、明细表拆分
            Map<String, Object> tableCompsMap = LayoutTemplateUtil.getSplitTableComps(comps);
            // 主表字段组件堆
            List<LayoutComponentEntity> mainFieldComps = (List<LayoutComponentEntity>) DataTransUtil.getObj(tableCompsMap, "main");
            // 明细表组
            List<List<LayoutComponentEntity>> detailGroupComps = (List<List<LayoutComponentEntity>>) DataTransUtil.getObj(tableCompsMap, "detail");

            List<WorkSheetRow> rows = new ArrayList<>();
            List<WorkSheetColumn> columns = new ArrayList<>();
            List<WorkSheetSpan> spans = new ArrayList<>();
            List<WorkSheetCell> cells = new ArrayList<>();

            workSheet.setCells(cells);
            workSheet.setColumns(columns);
            workSheet.setRows(rows);
            workSheet.setSpans(spans);
                                        /*************************第一步 样式设置开始*************************/

            WorkSheetCell cell = null;
            WorkSheetCellStyle cellStyle = null;
            WorkSheetSpan span = null;
            // Columns alternate title, field, title, field and so on, one pair per colNum, each
            // taking the type and size of its template column.
            for (int j = 0; j < colNum; j++) {
                WorkSheetColumn column = new WorkSheetColumn();
                column.setType(titleColAttr.getType());
                column.setSize(titleColAttr.getSize());
                column.setVisible(true);
                columns.add(column);
                column = new WorkSheetColumn();
                column.setType(fieldColAttr.getType());
                column.setSize(fieldColAttr.getSize());
                column.setVisible(true);
                columns.add(column);
            }
                                        /*************************第一步 样式设置结束*************************/
            /*************************第二步 主表组件加入excel配置开始*************************/
            // 将主表组件分为标题组件和字段组件，按行列顺序依次交替填入单元格
            Map<String, List<LayoutComponentEntity>> fieldCompMap = LayoutTemplateUtil.getSplitFieldComps(mainFieldComps);
            // 字段组件
            List<LayoutComponentEntity> fieldComps = fieldCompMap.get("field");
            // The nth title and the nth field land side by side while both lists still have items.
            // Once one list runs out, its columns stay empty and the other list keeps filling its
            // own columns.
            List<LayoutComponentEntity> titleComps = fieldCompMap.get("title");
            // 长度
            Integer fieldCompsCount = fieldComps.size();
            Integer titleCompsCount = titleComps.size();
            // 是否有下一个组件
            Boolean hasNext = false;
            // A null index marks an empty list. compIndexMap holds the next unplaced index of each
            // list across rows, and the column loop advances it.
            Integer fieldCompIndex = fieldCompsCount > 0 ? 0 : null;
            Integer titleCompIndex = titleCompsCount > 0 ? 0 : null;
            Map<String, Integer> compIndexMap = new HashMap<>();
            compIndexMap.put("field", fieldCompIndex);
            compIndexMap.put("title", titleCompIndex);
            // 从0开始
            Integer rowIndex = 0;
            // 行循环
            while (true) {
                // 是否是合并行
                Boolean singleRow = false;
                // 是否是标题
                Boolean isTitle = true;
                // 列循环
                for (int colIndex = 0; colIndex < colNum * 2; ) {
                    String compIndexKey = null;
                    // 当前控制的组件列表
                    List<LayoutComponentEntity> fComps = null;
                    // 当前控制的组件长度
                    Integer fCompsCount = null;
                    if (isTitle) {
                        compIndexKey = "title";
                        fComps = titleComps;
                        fCompsCount = titleCompsCount;
                    } else {
                        compIndexKey = "field";
                        fComps = fieldComps;
                        fCompsCount = fieldCompsCount;
                    }
                    Integer compIndex = compIndexMap.get(compIndexKey);
                    // 先处理单元格样式，如果当前有组件则进行设置，如没有则为空
                    if (null != compIndex && compIndex < fCompsCount) {
                        LayoutComponentEntity comp = fComps.get(compIndex);
                        // 判断当前组件是否独占一行
                        Map<String, Object> compConfig = comp.getConfigMap();
                        // The flag is only overwritten when a component is placed. So a single-row
                        // title followed by an empty field column also ends the row with a span.
                        singleRow = (Boolean) compConfig.getOrDefault("singleRow", false);
                        // 设置样式
                        cell = new WorkSheetCell();
                        cell.setCol(colIndex + "");
                        cell.setRow(rowIndex + "");

                        cellStyle = new WorkSheetCellStyle();
                        if (isTitle) {
                            // Spring's BeanUtils gives each cell its own style object, but the
                            // copy is shallow, so the border objects are shared with the template
                            // style.
                            BeanUtils.copyProperties(titleCellStyle, cellStyle);
                        } else {
                            BeanUtils.copyProperties(fieldCellStyle, cellStyle);
                        }
                        cell.setStyle(cellStyle);
                        // 单元对象
                        cells.add(cell);
                        // 处理组件，赋值excel位置
                        Map<String, Object> excelMap = (Map<String, Object>) compConfig.get("excel");
                        excelMap.put("col", colIndex);
                        excelMap.put("row", rowIndex);
                        comp.setConfigMap(compConfig);
                        // Advancing the index here is what moves the next row on to the following
                        // component of the same list.
                        compIndexMap.put(compIndexKey, ++compIndex);
                    }
                    // Only a field column can end a row early, with a span from that column to the
                    // row end. Example: colNum 2 (4 columns) and a single-row field at column 1 of
                    // row 0 give a span at row 0, column 1, one row high and 3 columns wide.
                    if (!isTitle && singleRow) {
                        // 如果是单行并且不是标题，则合并到行尾并退出循环
                        span = new WorkSheetSpan();
                        span.setRow(rowIndex);
                        span.setCol(colIndex);
                        span.setRowCount(1);
                        span.setColCount(columnCount - colIndex);
                        spans.add(span);
                        isTitle = !isTitle;
                        break;
                    } else {
                        isTitle = !isTitle;
                        colIndex++;
                    }
                }
                //行处理
                //每行复制一份行属性，避免各行共用同一对象
                WorkSheetRow rowAttrTemp = new WorkSheetRow();
                BeanUtils.copyProperties(rowAttr, rowAttrTemp);

                rows.add(rowAttrTemp);

                // Another row is needed while either list still has an unplaced component. When
                // both lists are used up, or were both empty, the loop ends after this row, so
                // even a page with no main components gets one row.
                fieldCompIndex = compIndexMap.get("field");
                titleCompIndex = compIndexMap.get("title");

                if (null != fieldCompIndex && fieldCompIndex < fieldCompsCount) {
                    hasNext = true;
                } else if (null != titleCompIndex && titleCompIndex < titleCompsCount) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                // 每行都加完当前可用行，记录总行数
                rowIndex++;

                if (!hasNext) {
                    // Row count is the number of rows built, e.g. 5 titles and 5 fields with
                    // colNum 2 and no single-row field take 3 rows (2, 2 and 1 pairs). Column
                    // count is 2 × colNum.
                    workSheet.setRowCount(rowCount + rowIndex);
                    workSheet.setColumnCount(columnCount + rightEmptyColCount);
                    if (configMap != null) {
                        // The page's config map, now holding the finished sheet, is serialised
                        // into its config string here, once at the end of each page.
                        entity.setConfig(JSONUtil.stringify(configMap));
                    }
                    break;
                }
            }
        }


        // The returned list is the form layout's own list, with each page's config filled in.
        return list;
    }


    /**
     * Reads the template by id and builds the detail-table title and field cell styles, a row
     * attribute and one column attribute from the d-prefixed fields. It uses the main-table rules:
     * four borders of width 1 in one colour, field alignment 0, width type 0 for pixels with
     * Fixed, and any other type for a percentage. It returns the form layout's page layouts.
     */
    @Override
    @Transactional
    public List<PageLayoutEntity> generateLayoutDetailByTemplate(FormViewAttrParam params, SimpleEmployee employee){
        FormLayoutVersion formLayout = params.getFormLayout();
        Long styleTemplateId = params.getStyleTemplateId();
        //样式模板数据对象
        TemplateEasyEntity templateEasyEntity = null;
        //模块
        ModuleSource moduleSource = params.getModule();
        LayoutTemplateModuleEnum moduleEnum = LayoutTemplateModuleEnum.getModuleType(moduleSource.name());

        // Any non-null id is looked up here, including zero or negative ones, and there is no
        // fallback to the style template parameters.
        if(null != styleTemplateId){
            templateEasyEntity = templateEasyDao.getById(employee.getTenantKey(),
                    styleTemplateId,
                    moduleEnum);
        }

        // 根据模板初始化明细表标题、字段单元格样式及行、列属性
        WorkSheetCellStyle dTitleCellStyle = new WorkSheetCellStyle();
        WorkSheetCellStyle dFieldCellStyle = new WorkSheetCellStyle();
        WorkSheetRow dRowAttr = new WorkSheetRow();
        WorkSheetColumn dColAttr = new WorkSheetColumn();
        if(null != templateEasyEntity){
            //获取模板属性，初始化标题，字段，行，列等对象
            // 【明细表】
            dTitleCellStyle.setBorderTop(new WorkSheetCellBorder(    templateEasyEntity.getdTitleBorderColor(), 1));
            dTitleCellStyle.setBorderLeft(new WorkSheetCellBorder(    templateEasyEntity.getdTitleBorderColor(), 1));
            dTitleCellStyle.setBorderBottom(new WorkSheetCellBorder(    templateEasyEntity.getdTitleBorderColor(), 1));
            dTitleCellStyle.setBorderRight(new WorkSheetCellBorder(    templateEasyEntity.getdTitleBorderColor(), 1));
            dTitleCellStyle.setBackColor(templateEasyEntity.getdTitleBgColor());

            dFieldCellStyle.setBorderTop(new WorkSheetCellBorder(    templateEasyEntity.getdFieldBorderColor(), 1));
            dFieldCellStyle.setBorderLeft(new WorkSheetCellBorder(    templateEasyEntity.getdFieldBorderColor(), 1));
            dFieldCellStyle.setBorderBottom(new WorkSheetCellBorder(    templateEasyEntity.getdFieldBorderColor(), 1));
            dFieldCellStyle.setBorderRight(new WorkSheetCellBorder(    templateEasyEntity.getdFieldBorderColor(), 1));
            dFieldCellStyle.setBackColor(templateEasyEntity.getdFieldBgColor());
            dFieldCellStyle.sethAlign(0);

            dRowAttr.setSize(    DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getdRowHeight())));
            dRowAttr.setVisible(true);
            // Example: dColWidthType 0 and dColWidthPx 120 give a 120.0 Fixed column. The detail
            // table has one column setting, where the main table has separate title and field
            // columns.
            dColAttr.setSize( 0 == DataTransUtil.getIntValue(templateEasyEntity.getdColWidthType()) ? DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getdColWidthPx())) :  DataTransUtil.getFloatValue(DataTransUtil.null2String(templateEasyEntity.getdColWidth())));
            dColAttr.setType(0 == DataTransUtil.getIntValue(templateEasyEntity.getdColWidthType()) ? ColumnType.Fixed : ColumnType.PERCENT);
            dColAttr.setVisible(true);
        }

        List<PageLayoutEntity> list = formLayout.getPageLayouts();

        return list;
    }

}
