/*
 * Manages tenant-scoped advanced layout templates and expands them into form page layouts. Reads
 * and writes go through the DAO, and every add, update, import, copy or delete also writes one
 * operation-log entry. The WeaForm builders produce small dialog definitions: a field map,
 * prefilled data, and one layout row per field. The designer view returns the template's parsed
 * layout JSON plus fixed placeholder palettes whose tcomIds the expansion code later recognises.
 * The expansion reads a template's Excel-like "Sheet1", with its rows, columns, cells, spans and
 * marks. It repeats marked blocks once per component group or detail table, writes new WorkSheet
 * objects into each page layout's workbook config, and rewrites the rows and columns of the form's
 * own components in place.
 */
package com.zalmevel.common.form.layout.template.service.impl;

import com.google.gson.Gson;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.excellayout.entity.WorkSheet;
import com.zalmevel.common.excellayout.entity.WorkSheetCell;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.template.LayoutTemplateLogEntity;
import com.zalmevel.common.form.layout.template.TemplateAdvancedEntity;
import com.zalmevel.common.form.layout.template.dao.TemplateAdvancedDao;
import com.zalmevel.common.form.layout.template.exception.LayoutTemplateException;
import com.zalmevel.common.form.layout.template.log.LayoutTemplateLogUtil;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateAdvancedService;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.form.layout.template.util.LayoutTemplateUtil;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean wrapped by the framework's AOP. Its fields hold only injected collaborators
 * and constants, so all per-call state lives in locals and method arguments. Every DAO call takes
 * the tenant key from the calling employee, which confines reads and writes to that tenant.
 */
@Service
@AopClass
public class LayoutTemplateAdvancedServiceImpl implements LayoutTemplateAdvancedService {

    private static final Logger logger = LoggerFactory.getLogger(LayoutTemplateAdvancedServiceImpl.class);

    /**
     * Data access for template rows. Each lookup here passes the tenant key, id and module enum,
     * and the write paths first look the row up by id before updating, deleting or copying it.
     */
    @Autowired
    private TemplateAdvancedDao templateAdvancedDao;

    /**
     * Writes one operation-log entry after each successful insert, update, copy or delete. The
     * entry carries the target id as text, the name, the log type ADVANCED, the operation type,
     * and the old and new entity values.
     */
    @Autowired
    private LayoutTemplateLogUtil layoutTemplateLogUtil;

    /**
     * Remote file client, used only to turn the stored preview-image id into the upload file info
     * shown in the preview-picture dialog.
     */
    @RpcReference
    FileClientService fileClientService;

    private final static int LABELSPAN = 4;
    /**
     * Label column width applied to every layout row of the dialog forms built below, so the label
     * and field proportions match across the copy, preview, sync and picture dialogs.
     */
    private final static int LABELSPAN_OUT = 6;

    /**
     * Copies the request DTO into an entity used as the query filter, so any property set on the
     * DTO can narrow the page. Client type and module are mandatory. Each result row is copied
     * back into a fresh DTO with internal fields blanked before it goes into the page.
     */
    @Override
    public Page<TemplateAdvancedDto> listTemplateAdvancedByPage(TemplateAdvancedDto dto, Page<TemplateAdvancedDto> page, SimpleEmployee employee) {
        TemplateAdvancedEntity entity = null;
        if (null != dto) {
            entity = new TemplateAdvancedEntity();
            BeanUtils.copyProperties(dto, entity);
            // Validation runs after the copy, so a DTO whose clientType or belongModule is null is
            // rejected here before any query reaches the DAO.
            if (null == entity.getClientType()) {
                throw new LayoutTemplateException("客户端类型参数不能为空！");
            }
            if (null == entity.getBelongModule()) {
                throw new LayoutTemplateException("无效module！");
            }
            // The DAO receives the page object and the tenant key and returns the rows for the
            // requested page. The rows are mapped below, and the page is then filled with the
            // mapped DTOs.
            List<TemplateAdvancedEntity> dbList = templateAdvancedDao.listByPage(entity, employee.getTenantKey(), page);
            List<TemplateAdvancedDto> result = new ArrayList<TemplateAdvancedDto>();
            for (TemplateAdvancedEntity eEntity : dbList) {
                TemplateAdvancedDto teDto = new TemplateAdvancedDto();
                BeanUtils.copyProperties(eEntity, teDto);
                // 此业务不适合传送的字段
                teDto.setCreator(null);
                // Creator, timestamps, delete flag and tenant key are nulled on every row, so list
                // callers never see them even though the entity carries them.
                teDto.setCreateTime(null);
                teDto.setUpdateTime(null);
                teDto.setDeleteType(null);
                teDto.setTenantKey(null);
                // A non-empty custom image takes precedence. An image that is null or "" leaves
                // templateImgDef in place, so the client can fall back to the default preview.
                if (null != teDto.getTemplateImg() && !"".equals(teDto.getTemplateImg())) {
                    // 如果设置了自定义预览图，则不再输出默认预览图数据
                    teDto.setTemplateImgDef(null);
                }
                result.add(teDto);
            }
            // The page passed in is filled and returned as-is, so the caller's page object and the
            // return value are the same instance.
            page.setResult(result);
        } else {
            // A null DTO ends here with an exception; no DAO call is made.
            throw new LayoutTemplateException("参数错误！");
        }
        return page;
    }

    /**
     * Fetches one template by tenant, id and module. A DAO failure is logged and swallowed, and a
     * missing row is not an error either: in both cases the caller gets an empty DTO with every
     * property null, not an exception. Only a null module is rejected.
     */
    @Override
    public TemplateAdvancedDto getTemplateAdvancedData(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        TemplateAdvancedEntity entity = null;
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        // The try block covers only the DAO lookup. Any exception leaves entity null, which then
        // takes the same path as "not found".
        try {
            entity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // A fresh DTO is always returned, so callers must test for a null id or null fields to
        // tell "missing" from "found".
        TemplateAdvancedDto teDto = new TemplateAdvancedDto();
        if (null != entity) {
            BeanUtils.copyProperties(entity, teDto);
        }
        return teDto;
    }

    /**
     * Counts templates matching the DTO used as a filter, with the same clientType and module
     * checks as the paged list. A null count from the DAO is turned into an exception, so callers
     * always get a non-null number or a throw.
     */
    @Override
    public Long countTemplateAdvanced(TemplateAdvancedDto dto, SimpleEmployee employee) {
        TemplateAdvancedEntity entity = null;
        if (null != dto) {
            entity = new TemplateAdvancedEntity();
            BeanUtils.copyProperties(dto, entity);
            if (null == entity.getClientType()) {
                throw new LayoutTemplateException("客户端类型参数不能为空！");
            }
            if (null == entity.getBelongModule()) {
                throw new LayoutTemplateException("无效module！");
            }
            Long count = templateAdvancedDao.count(entity, employee.getTenantKey());
            if (null == count) {
                throw new LayoutTemplateException("查询失败！");
            }
            return count;
        } else {
            throw new LayoutTemplateException("参数错误！");
        }
    }

    /**
     * Creates or updates one template in a single Spring transaction. A positive id means update
     * and requires an existing row; a null, zero or negative id means insert with a generated id.
     * Name, client type and module must be present in both cases. Each branch writes its log entry
     * after the DAO write and inside the same transaction.
     */
    @Override
    @Transactional
    public Boolean saveTemplateAdvanced(TemplateAdvancedDto dto, SimpleEmployee employee) {
        boolean result = true;
        TemplateAdvancedEntity entity = new TemplateAdvancedEntity();
        if (null == dto) {
            throw new LayoutTemplateException("参数错误！");
        }
        BeanUtils.copyProperties(dto, entity);
        // Both null and "" count as a missing name; a name made only of spaces passes.
        if (null == entity.getTemplateName() || "".equals(entity.getTemplateName())) {
            throw new LayoutTemplateException("保存失败，模板名称不能为空！");
        }
        if (null == entity.getClientType()) {
            throw new LayoutTemplateException("客户端类型参数不能为空！");
        }
        if (null == entity.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        Long id = entity.getId();
        // Example: id 0 or -5 falls to the insert branch and a fresh id is generated. Id 42 must
        // match an existing row for this tenant and module, or the save is rejected.
        if (null != id && id > 0) {
            TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, entity.getBelongModule());
            if (null == oldEntity) {
                result = false;
                throw new LayoutTemplateException("保存失败，当前数据无效，未匹配到有效数据！");
            } else {
                // The update rewrites the delete flag to 0 and the tenant key from the caller, so
                // a client cannot move a row to another tenant or submit a delete flag through
                // save.
                entity.setUpdateTime(LocalDateTime.now());
                entity.setDeleteType(0);
                entity.setTenantKey(employee.getTenantKey());
                // 修改时，客户端类型不能修改
                entity.setClientType(oldEntity.getClientType());
                // 修改时，系统预设不能修改
                entity.setIsSys(oldEntity.getIsSys());
                // The entity written here is the caller's DTO copy with client type and isSys
                // forced from the stored row, so those two values never change through an update.
                templateAdvancedDao.update(entity);
                LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
                logEntity.setTargetId(entity.getId() + "");
                logEntity.setTargetName(entity.getTemplateName());
                logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.ADVANCED);
                logEntity.setOperateType(LayoutTemplateLogOperateType.UPDATE);
                // The stored row is logged as the old value and the merged entity as the new
                // value.
                logEntity.setOldValues(oldEntity);
                logEntity.setNewValues(entity);
                layoutTemplateLogUtil.writeLog(logEntity, employee);
            }
        } else {
            // New rows get a generated id, the caller as creator, matching create and update
            // times, delete flag 0 and the caller's tenant. isSys is 0, so templates created here
            // are never marked as system presets.
            entity.setId(IdGenerator.generate());
            entity.setCreator(employee.getUserId());
            entity.setCreateTime(LocalDateTime.now());
            entity.setUpdateTime(LocalDateTime.now());
            entity.setDeleteType(0);
            entity.setTenantKey(employee.getTenantKey());
            entity.setIsSys(0);
            templateAdvancedDao.insert(entity);
            LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
            logEntity.setTargetId(entity.getId() + "");
            logEntity.setTargetName(entity.getTemplateName());
            logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.ADVANCED);
            // null2String turns a null src into a non-matching string. Only the exact value
            // "import" logs the insert as IMPORT; every other value logs ADD.
            if ("import".equals(DataTransUtil.null2String(dto.getSrc()))) {
                logEntity.setOperateType(LayoutTemplateLogOperateType.IMPORT);
            } else {
                logEntity.setOperateType(LayoutTemplateLogOperateType.ADD);
            }
            logEntity.setOldValues(null);
            logEntity.setNewValues(entity);
            layoutTemplateLogUtil.writeLog(logEntity, employee);
        }
        return result;
    }

    /**
     * Deletes one template after confirming it exists for this tenant and module. The lookup is
     * needed both to reject unknown ids and to record the deleted row's id, name and values in the
     * log. It returns true or throws; it never returns false.
     */
    @Override
    @Transactional
    public Boolean deleteTemplateAdvanced(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == id || id <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        if (null == oldEntity) {
            throw new LayoutTemplateException("删除失败，无效ID！");
        }
        // The delete runs before the log write, and both share the method's transaction.
        templateAdvancedDao.delete(employee.getTenantKey(), id, moduleEnum);
        LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getTemplateName());
        logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.ADVANCED);
        logEntity.setOperateType(LayoutTemplateLogOperateType.DELETE);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(null);
        layoutTemplateLogUtil.writeLog(logEntity, employee);
        return true;
    }

    /**
     * Builds the "save as copy" dialog for an existing template. It has a required client-type
     * select with the PC/Mobile options and a required name input limited to 150 characters,
     * prefilled with the stored client type and name. Layout rows get ids "0" and "1" from the
     * counter below.
     */
    @Override
    public WeaForm getTemplateAdvanceCopyConfig(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == id || id <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        if (null == oldEntity) {
            throw new LayoutTemplateException("无效模板！");
        }
        WeaForm weaForm = new WeaForm();
        // The select offers "0" and "1" from getClientTypeOptions, so the prefilled value must be
        // the same text form.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        item.setOptions(getClientTypeOptions());
        item.setRequired(true);
        weaForm.getItems().put("clientType", item);
        item = new WeaFormItem(WeaFormItemType.INPUT);
        item.setRequired(true);
        Map<String, Object> otherParams = new HashMap<String, Object>();
        // The stringLength entry goes into the item's otherParams map and caps the name input at
        // 150 characters.
        otherParams.put("stringLength", 150);
        item.setOtherParams(otherParams);
        weaForm.getItems().put("templateName", item);

        // The client type is turned into text by string concatenation so that it matches the
        // option values "0" and "1".
        weaForm.getData().put("clientType", oldEntity.getClientType() + "");
        weaForm.getData().put("templateName", oldEntity.getTemplateName());

        // groupid stays "" and the counter is post-incremented, so the layout rows get ids "0",
        // "1" and so on in the order they are added.
        String groupid = "";
        int layoutId = 0;
        // 客户端
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        // Each layout row holds exactly one field key. The label comes from SystemEnv by numeric
        // label id, with the given text as the default argument.
        WeaFormLayout layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(122426, "存为模板类型"), groupid, new String[]{"clientType"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        // 模板名称
        array = new ArrayList<>();
        layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(121880, "模板名称"), groupid, new String[]{"templateName"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        return weaForm;
    }

    /**
     * Client-type options for the copy dialog. "0" is PC and "1" is Mobile, the same encoding
     * getTemplateAdvancedDesigner checks when it picks the MOBILE terminal for clientType "1".
     */
    private List<WeaFormOption> getClientTypeOptions() {
        List<WeaFormOption> list = new ArrayList<>();
        WeaFormOption option = new WeaFormOption("0", SystemEnv.getHtmlLabelName(122229, "PC模板"));
        list.add(option);
        option = new WeaFormOption("1", SystemEnv.getHtmlLabelName(122428, "Mobile模板"));
        list.add(option);
        return list;
    }

    /**
     * Builds the preview dialog. It has a read-only template name, a required form browser scoped
     * to the template's module, and a required layout browser. It is prefilled with the template's
     * id, client type and name, while formid and layoutid start empty so the user must choose
     * both.
     */
    @Override
    public WeaForm getTemplateAdvancePreviewConfig(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == id || id <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        if (null == oldEntity) {
            throw new LayoutTemplateException("无效模板！");
        }

        // The enum name is reused as the form browser's module argument and as the "module"
        // browser parameter of both browsers, so the form and layout pickers list entries of the
        // same module.
        String module = moduleEnum.name();// 表单所属模块
        WeaForm weaForm = new WeaForm();
        WeaFormItem item = new WeaFormItem(WeaFormItemType.INPUT);
        item.setRequired(true);
        item.setReadOnly(true);
        Map<String, Object> otherParams = new HashMap<String, Object>();
        otherParams.put("stringLength", 150);
        item.setOtherParams(otherParams);
        weaForm.getItems().put("templateName", item);
        // 表单
        WeaBrowserBean browserBean = new WeaBrowserBean(module, "form", false);
        Map<String, Object> browserParam = new HashMap<>();
        browserParam.put("module", module);
        browserBean.setCommonParams(browserParam);
        browserBean.setDataParams(browserParam);
        item = new WeaFormItem(WeaFormItemType.BROWSER, browserBean);
        item.setRequired(true);
        weaForm.getItems().put("formid", item);
        // 布局
        browserBean = new WeaBrowserBean("form", "formLayoutMultiple", false);
        browserParam = new HashMap<>();
        browserParam.put("module", module);
        browserBean.setCommonParams(browserParam);
        browserBean.setDataParams(browserParam);
        item = new WeaFormItem(WeaFormItemType.BROWSER, browserBean);
        item.setRequired(true);
        weaForm.getItems().put("layoutid", item);

        // The id and client type are sent back as text alongside the visible fields, so the
        // submitted preview request carries the template identity.
        weaForm.getData().put("id", oldEntity.getId() + "");
        weaForm.getData().put("clientType", oldEntity.getClientType() + "");
        weaForm.getData().put("templateName", oldEntity.getTemplateName());
        weaForm.getData().put("formid", "");
        weaForm.getData().put("layoutid", "");

        String groupid = "";
        int layoutId = 0;
        // 模板名称
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(121880, "模板名称"), groupid, new String[]{"templateName"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        // 选择表单
        array = new ArrayList<>();
        layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(30587, "选择表单"), groupid, new String[]{"formid"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        // 选择布局
        array = new ArrayList<>();
        layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(122421, "选择布局"), groupid, new String[]{"layoutid"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        return weaForm;
    }

    /**
     * Builds the sync dialog. It has a form browser, a layout browser (built with true as its
     * third argument) and a syncType radio. The template's id, client type and name are sent as
     * data, and the radio starts at "0". Unlike the preview dialog it shows no name field, only
     * the three choice rows.
     */
    @Override
    public WeaForm getTemplateAdvanceSyncConfig(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == id || id <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        if (null == oldEntity) {
            throw new LayoutTemplateException("无效模板！");
        }

        String module = moduleEnum.name();// 表单所属模块
        WeaForm weaForm = new WeaForm();
        // 表单
        WeaBrowserBean browserBean = new WeaBrowserBean(module, "form", false);
        Map<String, Object> browserParam = new HashMap<>();
        browserParam.put("module", module);
        browserBean.setCommonParams(browserParam);
        browserBean.setDataParams(browserParam);
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER, browserBean);
        item.setRequired(true);
        weaForm.getItems().put("formid", item);
        // 布局
        browserBean = new WeaBrowserBean("form", "formLayoutMultiple", true);
        browserParam = new HashMap<>();
        browserParam.put("module", module);
        browserBean.setCommonParams(browserParam);
        browserBean.setDataParams(browserParam);
        item = new WeaFormItem(WeaFormItemType.BROWSER, browserBean);
        item.setRequired(true);
        weaForm.getItems().put("layoutid", item);
        // The radio options come from getSyncTypeOptions, so its values are "0" and "1".
        item = new WeaFormItem(WeaFormItemType.RADIO);
        item.setOptions(getSyncTypeOptions());
        weaForm.getItems().put("syncType", item);
        weaForm.getData().put("id", oldEntity.getId() + "");
        weaForm.getData().put("clientType", oldEntity.getClientType() + "");
        weaForm.getData().put("templateName", oldEntity.getTemplateName());
        weaForm.getData().put("formid", "");
        weaForm.getData().put("layoutid", "");
        // The default "0" matches the first option from getSyncTypeOptions.
        weaForm.getData().put("syncType", "0");
        String groupid = "";
        int layoutId = 0;
        // 选择表单
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(30587, "选择表单"), groupid, new String[]{"formid"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        // 选择布局
        array = new ArrayList<>();
        layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(122421, "选择布局"), groupid, new String[]{"layoutid"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        // 同步后
        array = new ArrayList<>();
        layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(122422, "同步后"), groupid, new String[]{"syncType"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        return weaForm;
    }

    /**
     * Sync-mode options: "0" labelled as generating a new layout, "1" labelled as overwriting the
     * original layout. The sync dialog defaults to "0".
     */
    private List<WeaFormOption> getSyncTypeOptions() {
        List<WeaFormOption> list = new ArrayList<>();
        WeaFormOption option = new WeaFormOption("0", SystemEnv.getHtmlLabelName(122423, "新生成布局"));
        list.add(option);
        option = new WeaFormOption("1", SystemEnv.getHtmlLabelName(122424, "覆盖原布局"));
        list.add(option);
        return list;
    }

    /**
     * Builds the preview-picture dialog around a single required upload item. The item accepts
     * png, jpg or jpeg images, at most one file, shown as a horizontal 100×100 thumbnail list and
     * uploaded with module "form". Any image already stored on the template is resolved to file
     * info and prefilled.
     */
    @Override
    public WeaForm getTemplateAdvancePreviewPicConfig(Long id, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {
        if (null == id || id <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
        if (null == oldEntity) {
            throw new LayoutTemplateException("无效模板！");
        }
        WeaForm weaForm = new WeaForm();
        WeaFormItem item = new WeaFormItem(WeaFormItemType.UPLOAD);
        // These otherParams entries are written into the item's own map from getOtherParams,
        // unlike the other dialogs, which assign a new map.
        item.getOtherParams().put("listType", "img");
        item.getOtherParams().put("buttonType", "image");
        item.getOtherParams().put("imgListType", "horizontal");
        item.getOtherParams().put("imgWidth", 100);
        item.getOtherParams().put("imgHeight", 100);
        item.getOtherParams().put("limitType", "png,jpg,jpeg");
        item.getOtherParams().put("maxCount", 1);
        Map<String, Object> uploadParams = new HashMap<String, Object>();
        uploadParams.put("module", "form");
        item.getOtherParams().put("uploadParams", uploadParams);
        item.setRequired(true);
        weaForm.getItems().put("templateImg", item);

        weaForm.getData().put("id", oldEntity.getId() + "");
        weaForm.getData().put("clientType", oldEntity.getClientType() + "");
        weaForm.getData().put("templateName", oldEntity.getTemplateName());
        // 上传预览图片
        List<UploadModuleDto> imglist = new ArrayList<>();
        // The stored templateImg text is converted to a Long by DataTransUtil and looked up
        // through the remote file client. A null result leaves the list empty, so the upload
        // control starts blank.
        UploadModuleDto imageFile = fileClientService.getFileInfoById(DataTransUtil.getLongValue(oldEntity.getTemplateImg()));
        if (null != imageFile) {
            imglist.add(imageFile);
        }
        // The upload item's data is always a list with zero or one element, matching maxCount 1.
        weaForm.getData().put("templateImg", imglist);

        String groupid = "";
        int layoutId = 0;
        // 预览图片
        ArrayList<WeaFormLayout> array = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout(groupid + (layoutId++), SystemEnv.getHtmlLabelName(122228, "上传预览图片"), groupid, new String[]{"templateImg"});
        layout.setLabelSpan(LABELSPAN_OUT);
        array.add(layout);
        weaForm.getLayout().add(array);
        return weaForm;
    }

    /**
     * Copies an existing template under a new id. All stored properties are taken from the source
     * row, then id, creator, timestamps, delete flag, tenant and isSys are reset as for a new
     * insert. Name and client type come from the request, so a copy may target another client type
     * than its source. The log records COPY with no old value.
     */
    @Override
    @Transactional
    public Boolean copyTemplateAdvanced(TemplateAdvancedDto dto, SimpleEmployee employee) {
        boolean result = true;
        // The id names the source template, so it must be positive; a null DTO fails the same
        // check.
        if (null == dto || null == dto.getId() || dto.getId() <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == dto.getTemplateName() || "".equals(dto.getTemplateName())) {
            throw new LayoutTemplateException("复制失败，模板名称不能为空！");
        }
        if (null == dto.getClientType()) {
            throw new LayoutTemplateException("客户端类型参数不能为空！");
        }
        if (null == dto.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), dto.getId(), dto.getBelongModule());
        if (null != oldEntity) {
            TemplateAdvancedEntity entity = new TemplateAdvancedEntity();
            // The copy starts from the stored row, not from the DTO, so the layout JSON and images
            // of the source travel with it while request fields other than name and client type
            // are ignored.
            BeanUtils.copyProperties(oldEntity, entity);
            entity.setId(IdGenerator.generate());
            entity.setCreator(employee.getUserId());
            entity.setCreateTime(LocalDateTime.now());
            entity.setUpdateTime(LocalDateTime.now());
            entity.setDeleteType(0);
            entity.setTenantKey(employee.getTenantKey());
            // A copy of a system preset becomes an ordinary template with isSys 0.
            entity.setIsSys(0);
            entity.setTemplateName(dto.getTemplateName());
            entity.setClientType(dto.getClientType());
            templateAdvancedDao.insert(entity);
            LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
            logEntity.setTargetId(entity.getId() + "");
            logEntity.setTargetName(entity.getTemplateName());
            logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.ADVANCED);
            logEntity.setOperateType(LayoutTemplateLogOperateType.COPY);
            logEntity.setOldValues(null);
            logEntity.setNewValues(entity);
            layoutTemplateLogUtil.writeLog(logEntity, employee);
        } else {
            result = false;
            throw new LayoutTemplateException("复制失败，当前数据无效，未匹配到有效数据！");
        }
        return result;
    }

    /**
     * Replaces the custom preview image of a template. The DTO must carry a positive id, a
     * non-empty image value and a module, and the stored row must exist and must not be a system
     * preset. The update entity carries only id, update time, tenant key and image.
     */
    @Override
    @Transactional
    public Boolean saveTemplateAdvancedPreviewPic(TemplateAdvancedDto dto, SimpleEmployee employee) {
        boolean result = true;
        if (null == dto || null == dto.getId() || dto.getId() <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }
        if (null == dto.getTemplateImg() || "".equals(dto.getTemplateImg())) {
            throw new LayoutTemplateException("保存失败，预览图片不能为空！");
        }
        if (null == dto.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        TemplateAdvancedEntity oldEntity = templateAdvancedDao.getById(employee.getTenantKey(), dto.getId(), dto.getBelongModule());
        if (null != oldEntity) {
            // 系统预设情况下不允许修改
            if (1 == oldEntity.getIsSys()) {
                throw new LayoutTemplateException("保存失败，系统预设模板不允许修改！");
            }
            // A fresh entity is used here instead of a copy of the DTO. Only the four values set
            // below are filled; the rest of its properties stay unset.
            TemplateAdvancedEntity entity = new TemplateAdvancedEntity();
            entity.setId(oldEntity.getId());
            entity.setUpdateTime(LocalDateTime.now());
            entity.setTenantKey(employee.getTenantKey());
            entity.setTemplateImg(dto.getTemplateImg());
            templateAdvancedDao.update(entity);
            LayoutTemplateLogEntity logEntity = new LayoutTemplateLogEntity();
            logEntity.setTargetId(entity.getId() + "");
            // The target name comes from the partial entity built above, not from the stored row.
            logEntity.setTargetName(entity.getTemplateName());
            logEntity.setLayoutTemplateLogType(LayoutTemplateLogType.ADVANCED);
            logEntity.setOperateType(LayoutTemplateLogOperateType.UPDATE);
            // The full stored row is logged as the old value and the partial entity as the new
            // value.
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(entity);
            layoutTemplateLogUtil.writeLog(logEntity, employee);
        } else {
            result = false;
            throw new LayoutTemplateException("保存失败，当前数据无效，未匹配到有效数据！");
        }
        return result;
    }

    /**
     * Prepares the designer view of a template. It returns the stored template properties with
     * internals blanked, the layout JSON parsed into layoutInfo, and three fixed component
     * palettes (main, system and detail). With a null id, or no matching row, it still returns a
     * default layoutInfo holding one page layout and the same palettes.
     */
    @Override
    public TemplateAdvancedDto getTemplateAdvancedDesigner(TemplateAdvancedDto dto, SimpleEmployee employee) {
        TemplateAdvancedDto result = new TemplateAdvancedDto();
        TemplateAdvancedEntity entity = null;
        if (null == dto.getBelongModule()) {
            throw new LayoutTemplateException("无效module！");
        }
        // A null id skips the lookup entirely, giving the "new template" defaults below.
        if (null != dto.getId()) {
            entity = templateAdvancedDao.getById(employee.getTenantKey(), dto.getId(), dto.getBelongModule());
        }
        Map<String, Object> layoutInfo = null;
        if (null != entity) {
            BeanUtils.copyProperties(entity, result);
            String layoutJson = entity.getLayoutJson();
            // Gson parses the JSON into nested maps and lists, with JSON numbers held as Double.
            if (!"".equals(layoutJson)) {
                Gson gson = new Gson();
                layoutInfo = gson.fromJson(layoutJson, Map.class);
            }
            // The raw JSON is cleared because the parsed form travels in layoutInfo, so the
            // payload is not sent twice.
            result.setLayoutJson(null);

            //以下字段无需传递
            result.setCreator(null);
            result.setCreateTime(null);
            result.setUpdateTime(null);
            result.setDeleteType(null);
            result.setTenantKey(null);
            // The stored client type overwrites the request's value, because the terminal type
            // chosen below depends on it.
            dto.setClientType(entity.getClientType());
        }
        // 布局数据
        if (null == layoutInfo) {
            layoutInfo = new HashMap<>();
        }
        List<Map<String, Object>> pageLayouts = (List<Map<String, Object>>) DataTransUtil.getObj(layoutInfo, "pageLayouts");
        if (null == pageLayouts) {
            pageLayouts = new ArrayList<>();
            layoutInfo.put("pageLayouts", pageLayouts);
        }
        Map<String, Object> pageLayout = null;
        // Only the first page layout is touched. If the list is empty, one blank page is added
        // first, so get(0) always finds an entry.
        if (null != pageLayouts) {
            if (pageLayouts.size() == 0) {
                pageLayout = new HashMap<>();
                pageLayouts.add(pageLayout);
            }
            pageLayout = pageLayouts.get(0);
            // The page id is the template id as text; a null id becomes whatever null2String
            // returns for null. The module is upper-cased and the layout type is always EXCEL.
            pageLayout.put("pageId", DataTransUtil.null2String(dto.getId()));
            pageLayout.put("module", DataTransUtil.null2String(dto.getModule()).toUpperCase());
            pageLayout.put("layoutType", LayoutType.EXCEL.name());
            // Example: clientType 1 gives "1" and the MOBILE terminal. A clientType of 0 or null
            // gives PC.
            if ("1".equals(DataTransUtil.null2String(dto.getClientType()))) {
                pageLayout.put("terminalType", TerminalType.MOBILE.name());
            } else {
                pageLayout.put("terminalType", TerminalType.PC.name());
            }
            pageLayout.put("pageId", DataTransUtil.null2String(dto.getId()));
        }
        result.setLayoutInfo(layoutInfo);
        // 相关字段范围arr
        String[] terminalScope = {DataTransUtil.null2String(pageLayout.get("terminalType"))};
        // The module scope is one fixed list shared by every palette component, so each
        // placeholder is offered to all listed modules.
        String[] moduleScope = {"BUSINESS_FORM", "TASK", "MAINLINE", "CUSTOMER", "CONTACT", "SALECHANCE", "PRODUCTION", "ORDERFORM", "PRICE", "COMPETITOR", "MARKETACTIVITY", "CLUE", "CONTRACT", "RECEIVE", "PAY", "INVOICE", "CAPITAL", "QUOTE", "CUSTOMERLINK", "CRM", "WORKFLOW", "BIAOGE", "FORM", "FORMDATAREPORT", "FORMDATAREPORT_FLOW", "HRUSERINFO", "HRCONTRACT", "EMPLOYEE", "DOCUMENT", "EBUILDER", "EBUILDERFORM", "EBUILDERWORKFLOW", "BLOG", "CLOUD", "WORKREPORT", "ODOC", "FNA", "HRM", "MEETING", "INTCENTER", "GOAL", "CUSTOMERSERVICE"};
        List<Map<String, Object>> fields = new ArrayList<>();
        result.setFields(fields);
        // Each palette group is a map with id, name, column headers and a comps list.
        // LinkedHashMap keeps the keys in insertion order for the client.
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fields.add(fieldMap);
        fieldMap.put("id", "1");
        fieldMap.put("name", "主表");
        List<String> columns = new ArrayList<>();
        fieldMap.put("columns", columns);
        columns.add("标题");
        columns.add("字段");
        List<Map<String, Object>> comps = new ArrayList<>();
        Map<String, Object> comp = new LinkedHashMap<>();
        comps.add(comp);
        fieldMap.put("comps", comps);
        // The ids and tcomIds of these placeholders are what generateLayoutByTemplate matches on.
        // A "main_field" prefix marks a field slot, group_name and group_icon are left out of
        // generated groups, main_detailarea marks where a detail table goes, and a "detail_field_"
        // prefix marks a detail-table slot.
        comp.put("id", "main_field1");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(136929, "主表字段1"));
        comp.put("title", SystemEnv.getHtmlLabelName(136930, "主表字段标题1"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("associatedId", "main_field1");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        Map<String, Object> config = new HashMap<>();
        // The config title mirrors the component name. Only some placeholders also get a comId
        // entry in their config.
        config.put("title", comp.get("name"));
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        comp.put("id", "main_field2");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(136931, "主表字段2"));
        comp.put("title", SystemEnv.getHtmlLabelName(136932, "主表字段标题2"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("associatedId", "main_field2");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        config.put("comId", "main_field2");
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        comp.put("id", "main_field3");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(136933, "主表字段3"));
        comp.put("title", SystemEnv.getHtmlLabelName(136934, "主表字段标题3"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("associatedId", "main_field3");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        // The group name and group icon placeholders carry no associatedId. When a group is
        // generated, generateLayoutGroupComp drops them from the output.
        comp.put("id", "group_name");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(120566, "分组名称"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        config.put("comId", "group_name");
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        comp.put("id", "group_icon");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(120515, "分组图标"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        // The detail-area placeholder is the only one whose config sets isLayOut. Its tcomId
        // "main_detailarea" is what triggers detail-sheet generation during expansion.
        comp.put("id", "main_detailarea");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(136935, "明细表区域"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("isLayOut", true);
        config.put("title", comp.get("name"));
        config.put("comId", "main_detailarea");
        comp.put("config", config);
        // 系统字段
        fieldMap = new LinkedHashMap<>();
        fields.add(fieldMap);
        fieldMap.put("id", "2");
        fieldMap.put("name", SystemEnv.getHtmlLabelName(34576, "系统字段"));
        columns = new ArrayList<>();
        fieldMap.put("columns", columns);
        columns.add(SystemEnv.getHtmlLabelName(14155, "标题"));
        columns.add(SystemEnv.getHtmlLabelName(20612, "字段"));
        comps = new ArrayList<>();
        comp = new LinkedHashMap<>();
        comps.add(comp);
        fieldMap.put("comps", comps);
        // The system-field palette holds a single placeholder, sys_flowName.
        comp.put("id", "sys_flowName");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(200137, "审批流名称"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("associatedId", "sys_flowName");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        config.put("comId", "sys_flowName");
        comp.put("config", config);
        // 明细表字段
        fields = new ArrayList<>();
        result.setDetailFields(fields);
        fieldMap = new LinkedHashMap<>();
        fields.add(fieldMap);
        fieldMap.put("id", "1");
        fieldMap.put("name", "");
        columns = new ArrayList<>();
        fieldMap.put("columns", columns);
        comps = new ArrayList<>();
        comp = new LinkedHashMap<>();
        comps.add(comp);
        fieldMap.put("comps", comps);
        // A detail_field_title placeholder marks where detail-field titles are laid out inside a
        // detail sheet.
        comp.put("id", "detail_field_title");
        comp.put("tcomId", comp.get("id"));
        comp.put("name", SystemEnv.getHtmlLabelName(136937, "明细表字段标题"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        // Both repeat placeholders share the id "detail_field_repeat". Only their tcomIds differ:
        // _x repeats fields across columns and _y repeats them down rows, and
        // generateLayoutDetailTable branches on the tcomId.
        comp.put("id", "detail_field_repeat");
        comp.put("tcomId", "detail_field_repeat_x");
        comp.put("name", SystemEnv.getHtmlLabelName(136938, "明细表字段横向迭代"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        comp.put("config", config);
        comp = new LinkedHashMap<>();
        comps.add(comp);
        comp.put("id", "detail_field_repeat");
        comp.put("tcomId", "detail_field_repeat_y");
        comp.put("name", SystemEnv.getHtmlLabelName(136939, "明细表字段纵向迭代"));
        comp.put("type", "FakeField");
        comp.put("package", "@weapp/formbuilder");
        comp.put("category", "1");
        comp.put("icon", "");
        comp.put("terminalScope", terminalScope);
        comp.put("disabled", false);
        comp.put("unique", "true");
        comp.put("applyStyle", "1");
        comp.put("moduleScope", moduleScope);
        config = new HashMap<>();
        config.put("title", comp.get("name"));
        comp.put("config", config);
        return result;
    }

    /**
     * 按行号分组获取同一行上的数据，如单元格、合并区域等
     */
    private Map<Integer, List<Map<String, Object>>> getTemplateRowMap(List<Map<String, Object>> templateRows) {
        // Groups entries by their top-level "row" value. Entries without a row are dropped, and
        // entries keep their list order within a row. Example: cells at rows 0, 2, 0 give {0:
        // [first, third], 2: [second]}. A null input gives an empty map.
        Map<Integer, List<Map<String, Object>>> templateRowMap = new HashMap<>();
        if (null != templateRows) {
            for (Map<String, Object> templateRow : templateRows) {
                Integer row = DataTransUtil.getIntValue(templateRow, "row");
                if (null == row) {
                    continue;
                }
                List<Map<String, Object>> templateRowObjs = templateRowMap.get(row);
                if (null == templateRowObjs) {
                    templateRowObjs = new ArrayList<>();
                    templateRowMap.put(row, templateRowObjs);
                }
                templateRowObjs.add(templateRow);
            }
        }
        return templateRowMap;
    }

    /**
     * 按config.excel中的行号分组获取同一行上的组件数据
     */
    private Map<Integer, List<Map<String, Object>>> getTemplateRowCompsMap(List<Map<String, Object>> templateRows) {
        // Same grouping as getTemplateRowMap, but the row comes from each component's
        // config.excel.row. Components without an excel map or a row are left out, so they never
        // reach the output layout.
        Map<Integer, List<Map<String, Object>>> templateRowMap = new HashMap<>();
        if (null != templateRows) {
            for (Map<String, Object> templateRow : templateRows) {
                Map<String, Object> config = (Map<String, Object>) DataTransUtil.getObj(templateRow, "config");
                Map<String, Object> excelMap = (Map<String, Object>) config.get("excel");
                if (null == excelMap) {
                    continue;
                }
                Integer row = DataTransUtil.getIntValue(excelMap, "row");
                if (null == row) {
                    continue;
                }
                List<Map<String, Object>> templateRowObjs = templateRowMap.get(row);
                if (null == templateRowObjs) {
                    templateRowObjs = new ArrayList<>();
                    templateRowMap.put(row, templateRowObjs);
                }
                templateRowObjs.add(templateRow);
            }
        }
        return templateRowMap;
    }

    /**
     * 获取在同一行上数据的Map集合（按列号）
     */
    private Map<Integer, Map<String, Object>> getTemplateColMap(List<Map<String, Object>> templateRow) {
        // Indexes one row's entries by their "col" value. If two entries share a column, the later
        // one replaces the earlier, and entries without a column are dropped. A null row gives an
        // empty map, never null.
        Map<Integer, Map<String, Object>> templateColMap = new HashMap<>();
        if (null != templateRow) {
            for (Map<String, Object> row : templateRow) {
                Integer col = DataTransUtil.getIntValue(row, "col");
                if (null == col) {
                    continue;
                }
                templateColMap.put(col, row);
            }
        }
        return templateColMap;
    }

    /**
     * 获取在同一行上组件数据的Map集合（按config.excel中的列号）
     */
    private Map<Integer, Map<String, Object>> getTemplateColCompsMap(List<Map<String, Object>> templateRow) {
        // Column index for components, taken from config.excel.col. Like getTemplateColMap, a
        // later component in the same column wins and the result is never null, so callers' null
        // checks on it always pass.
        Map<Integer, Map<String, Object>> templateColMap = new HashMap<>();
        if (null != templateRow) {
            for (Map<String, Object> row : templateRow) {
                Map<String, Object> config = (Map<String, Object>) DataTransUtil.getObj(row, "config");
                Map<String, Object> excelMap = (Map<String, Object>) config.get("excel");
                if (null == excelMap) {
                    continue;
                }
                Integer col = DataTransUtil.getIntValue(excelMap, "col");
                if (null == col) {
                    continue;
                }
                templateColMap.put(col, row);
            }
        }
        return templateColMap;
    }

    /**
     * Entry point for applying a template to a form's layout. The stored template chosen by
     * styleTemplateId is read first; a non-empty styleTemplateParam then supplies both the
     * pageLayouts and the marks in its place. Pages are rewritten only when there are template
     * pages and form pages, and the form's page list is returned as the same instance, modified in
     * place or untouched.
     */
    @Override
    @Transactional
    public List<PageLayoutEntity> generateLayoutByTemplate(FormViewAttrParam params, SimpleEmployee employee) {
        FormLayoutVersion formLayout = params.getFormLayout();
        Long styleTemplateId = params.getStyleTemplateId();
        Map<String, Object> styleTemplateParam = params.getStyleTemplateParam();

        TemplateAdvancedEntity templateAdvancedEntity = null;
        Map<String, Object> layoutInfo = null;
        List<Map<String, Object>> templatePageLayouts = null;
        Map<String, Object> templateMarks = null;
        // 获取模板数据
        ModuleSource moduleSource = params.getModule();
        // The template module is looked up from the name of the request's module source, so the
        // DAO lookup uses the same module key the templates were saved under.
        LayoutTemplateModuleEnum moduleEnum = LayoutTemplateModuleEnum.getModuleType(moduleSource.name());
        // A null or non-positive styleTemplateId skips the database, leaving only
        // styleTemplateParam as a possible source.
        if (null != styleTemplateId && styleTemplateId > 0) {
            templateAdvancedEntity = templateAdvancedDao.getById(employee.getTenantKey(), styleTemplateId, moduleEnum);
        }
        // 高级模板数据
        if (null != templateAdvancedEntity) {
            String layoutJson = templateAdvancedEntity.getLayoutJson();
            // Both null and "" layout JSON leave pageLayouts and marks unset for the stored
            // template.
            if (null != layoutJson && !"".equals(layoutJson)) {
                Gson gson = new Gson();
                layoutInfo = gson.fromJson(layoutJson, Map.class);
                templatePageLayouts = (List<Map<String, Object>>) DataTransUtil.getObj(layoutInfo, "pageLayouts");
                templateMarks = (Map<String, Object>) DataTransUtil.getObj(layoutInfo, "marks");
            }
        }
        // 可视化高级模板数据（覆盖高级模板）
        if (null != styleTemplateParam && styleTemplateParam.size() > 0) {
            templatePageLayouts = (List<Map<String, Object>>) DataTransUtil.getObj(styleTemplateParam, "pageLayouts");
            templateMarks = (Map<String, Object>) DataTransUtil.getObj(styleTemplateParam, "marks");
        }

        List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
        // With no template pages, or no form pages, the method returns the form's pages without
        // calling the expansion below.
        if (null != templatePageLayouts && templatePageLayouts.size() > 0) {
            if (null != pageLayouts && pageLayouts.size() > 0) {
                generateLayoutByTemplate(templatePageLayouts, templateMarks, pageLayouts);
            }
        }
        return pageLayouts;
    }

    /**
     * 根据模板生成布局定义数据
     *
     * @param templatePageLayouts 模板数据
     * @param templateMarks       模板标记数据（分组、主表迭代、明细迭代区域）
     * @param pageLayouts         表单布局数据
     */
    private void generateLayoutByTemplate(List<Map<String, Object>> templatePageLayouts, Map<String, Object> templateMarks, List<PageLayoutEntity> pageLayouts) {
        // Walks template pages by index and pairs page i with pageLayouts.get(i). Template pages
        // with no matching form page are skipped. The marks give template
        // row numbers: group_start/group_end bound a repeated group block, main_repeat_start/end
        // bound the main-field area repeated inside it, and detail_repeat_start/end bound the
        // block repeated once per detail table. The mark rows themselves are never copied to the
        // output.
        Gson gson = new Gson();
        // Each mark is a map whose "row" is a template row number. group_start/group_end bound the
        // block repeated per component group, main_repeat_start/main_repeat_end bound the
        // main-field rows repeated within it, and detail_repeat_start/detail_repeat_end bound the
        // block emitted once per detail table.
        Map<String, Object> groupStart = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "group_start");
        Map<String, Object> mainRepeatStart = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "main_repeat_start");
        Map<String, Object> mainRepeatEnd = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "main_repeat_end");
        Map<String, Object> groupEnd = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "group_end");
        Map<String, Object> detailRepeatStart = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "detail_repeat_start");
        Map<String, Object> detailRepeatEnd = (Map<String, Object>) DataTransUtil.getObj(templateMarks, "detail_repeat_end");

        // A missing mark gives a null row here. The branch conditions below test for null before
        // comparing, so missing marks just disable that kind of repetition.
        Integer groupStartRow = DataTransUtil.getIntValue(groupStart, "row");
        Integer mainStartRow = DataTransUtil.getIntValue(mainRepeatStart, "row");
        Integer mainEndRow = DataTransUtil.getIntValue(mainRepeatEnd, "row");
        Integer groupEndRow = DataTransUtil.getIntValue(groupEnd, "row");
        Integer detailStartRow = DataTransUtil.getIntValue(detailRepeatStart, "row");
        Integer detailEndtRow = DataTransUtil.getIntValue(detailRepeatEnd, "row");
        for (int i = 0; i < templatePageLayouts.size(); i++) {
            Map<String, Object> tmplateEntity = templatePageLayouts.get(i);
            if (null != tmplateEntity) {
                List<Map<String, Object>> templateComps = (List<Map<String, Object>>) DataTransUtil.getObj(tmplateEntity, "comps");
                Map<String, Object> tmplateConfig = (Map<String, Object>) DataTransUtil.getObj(tmplateEntity, "config");
                Map<String, Object> templateWorkbook = (Map<String, Object>) DataTransUtil.getObj(tmplateConfig, "workbook");
                // Only the sheet named "Sheet1" drives a page. Other template sheets are reached
                // only as detail-table sheets through a main_detailarea component's id.
                String sheet = "Sheet1";
                Map<String, Object> templateSheet = (Map<String, Object>) DataTransUtil.getObj(templateWorkbook, sheet);
                // Template pages without "Sheet1", or beyond the form's page count, are skipped,
                // leaving that form page as it was.
                if (null != templateSheet && i < pageLayouts.size()) {
                    PageLayoutEntity entity = pageLayouts.get(i);
                    Map<String, Object> configMap = entity.getConfigMap();
                    // A page without config gets a new map, which is serialized back into the
                    // entity at the end of this block.
                    if (null == configMap) {
                        configMap = new HashMap<>();
                    }
                    Map<String, Object> workbookMap = (Map<String, Object>) DataTransUtil.getObj(configMap, "workbook");
                    if (null == workbookMap) {
                        workbookMap = new HashMap<>();
                        configMap.put("workbook", workbookMap);
                    }
                    // Components generated from the template are appended to this live list, and
                    // the form's own field components found here get their excel row and column
                    // rewritten in place.
                    List<LayoutComponentEntity> comps = entity.getComps();
                    // 拆分组件（主表+明细）
                    Map<String, Object> tableCompsMap = LayoutTemplateUtil.getSplitTableComps(comps);
                    // 主表字段组件
                    List<LayoutComponentEntity> mainFieldComps = (List<LayoutComponentEntity>) DataTransUtil.getObj(tableCompsMap, "main");
                    // 明细表字段组件(多个明细表)
                    List<List<LayoutComponentEntity>> detailGroupComps = (List<List<LayoutComponentEntity>>) DataTransUtil.getObj(tableCompsMap, "detail");
                    List<Map<String, Object>> templateRows = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "rows");
                    List<Map<String, Object>> templateColumns = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "columns");
                    List<Map<String, Object>> templateCells = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "cells");
                    List<Map<String, Object>> templateSpans = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "spans");
                    // These indexes let each template row's components, cells and spans be fetched
                    // in constant time while output rows are generated in a different order and
                    // count.
                    Map<Integer, List<Map<String, Object>>> templateRowCompsMap = getTemplateRowCompsMap(templateComps);
                    Map<Integer, List<Map<String, Object>>> templateRowCellsMap = getTemplateRowMap(templateCells);
                    Map<Integer, List<Map<String, Object>>> templateRowSpansMap = getTemplateRowMap(templateSpans);
                    // rowCount is never incremented, so the sheet's final row count equals
                    // rowIndex, the number of rows emitted.
                    int rowCount = 0;
                    int columnCount = 0;

                    List<WorkSheetRow> rows = new ArrayList<>();
                    List<WorkSheetColumn> columns = new ArrayList<>();
                    List<WorkSheetSpan> spans = new ArrayList<>();
                    List<WorkSheetCell> cells = new ArrayList<>();
                    // 处理列数据
                    for (Map<String, Object> templateColumn : templateColumns) {
                        String templateColumnGson = gson.toJson(templateColumn);
                        WorkSheetColumn column = gson.fromJson(templateColumnGson, WorkSheetColumn.class);
                        columns.add(column);
                        columnCount++;
                    }
                    // Grouping is on only when both group marks carry a row. Otherwise the main
                    // repeat marks alone select the repeated block.
                    boolean needGroup = (null != DataTransUtil.getIntValue(groupStart, "row") && null != DataTransUtil.getIntValue(groupEnd, "row"));
                    Integer templateRowCount = templateRows.size();


                    // rowIndex is the next output row number. It advances once per emitted row,
                    // independently of the template row r, because repeated blocks emit many rows
                    // from few template rows.
                    Integer rowIndex = 0;
                    for (int r = 0; r < templateRowCount; r++) {
                        // r walks template rows. Each branch below either emits the row once or
                        // expands a marked block and then jumps r to the block's end mark.
                        logger.info("----1---r:{} needGroup:{}", r, needGroup);
                        // 分组数据
                        if (!needGroup && null != mainStartRow && null != mainEndRow && mainStartRow < mainEndRow && r >= mainStartRow && r <= mainEndRow
                                || needGroup && groupStartRow < groupEndRow && r >= groupStartRow && r <= groupEndRow) {
                            // 获取分组
                            List<List<LayoutComponentEntity>> groupComps = LayoutTemplateUtil.getGroupComps(mainFieldComps, needGroup);
                            logger.info("----2---r:{} needGroup:{} groupCount:{}", r, needGroup, groupComps.size());

                            for (int groupIndex = 0; groupIndex < groupComps.size(); groupIndex++) {
                                // 获取组件
                                List<LayoutComponentEntity> groupComp = groupComps.get(groupIndex);
                                // 字段、标题拆分
                                Map<String, List<LayoutComponentEntity>> fieldCompMap = LayoutTemplateUtil.getSplitFieldComps(groupComp);
                                List<LayoutComponentEntity> fieldComps = fieldCompMap.get("field");
                                List<LayoutComponentEntity> titleComps = fieldCompMap.get("title");
                                // Without group marks, the group window is the single row [r,
                                // r+1), so the loop below runs once with templateRIndex = r, the
                                // main-start row that selected this branch.
                                if (!needGroup) {
                                    groupStartRow = r;
                                    groupEndRow = groupStartRow + 1;
                                }
                                logger.info("----3---r:{} needGroup:{} groupIndex:{}", r, needGroup, groupIndex);
                                // 处理当前分组数据
                                Map<String, Integer> compIndexMap = new HashMap<>();
                                for (int templateRIndex = groupStartRow; templateRIndex < groupEndRow; templateRIndex++) {
                                    logger.info("----4---r:{} needGroup:{} templateRIndex:{}", r, needGroup, templateRIndex);
                                    // With grouping, the group mark row itself is never emitted.
                                    if (needGroup && (templateRIndex == groupStartRow || templateRIndex == groupEndRow)) {
                                        continue;
                                    }
                                    // 主表字段分组-主表区域
                                    if (null != mainStartRow && null != mainEndRow
                                            && mainStartRow < mainEndRow && templateRIndex >= mainStartRow && templateRIndex <= mainEndRow) {
                                        boolean hasNext = false;
                                        // Repeats the rows strictly between the main marks, each
                                        // pass consuming as many titles and fields as the template
                                        // has slots. Example: marks at rows 2 and 4, one field
                                        // slot on row 3, and a group of 3 fields with no titles.
                                        // Passes emit output rows holding fields 0, 1 and 2; after
                                        // the third pass the cursor is 3 of 3, so the loop stops.
                                        do {
                                            // 主表区域
                                            logger.info("----5---r:{} needGroup:{} hasNext:{}", r, needGroup, hasNext);

                                            // rIndex runs to mainEndRow - 1, and the start row is
                                            // skipped below, so only rows strictly inside the
                                            // marks are emitted.
                                            for (int rIndex = mainStartRow; rIndex < mainEndRow; rIndex++) {

                                                // 主表区域
                                                if (rIndex != mainStartRow && rIndex != mainEndRow && rIndex < templateRowCount) {
                                                    // 处理组件数据
                                                    List<Map<String, Object>> templateRowComps = templateRowCompsMap.get(rIndex);
                                                    if (null != templateRowComps) {
                                                        // 输出组件数据
                                                        generateLayoutComp(comps, titleComps, fieldComps, templateRowComps, columnCount, compIndexMap, rowIndex, null);
                                                    }
                                                    // 处理行-列数据
                                                    Map<String, Object> templateRow = templateRows.get(rIndex);
                                                    List<Map<String, Object>> templateRowCells = templateRowCellsMap.get(rIndex);
                                                    List<Map<String, Object>> templateRowSpans = templateRowSpansMap.get(rIndex);
                                                    // The template row's cells and spans are always
                                                    // copied, even when no component was placed on it,
                                                    // so the row's styling repeats with every pass.
                                                    generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                                                    rowIndex++;
                                                }

                                            }
                                            // A cursor stays null until generatelayoutComp first
                                            // places a component from that list.
                                            Integer fieldCompIndex = compIndexMap.get("field");
                                            Integer titleCompIndex = compIndexMap.get("title");
                                            // 是否还有需要处理的字段数据-主表字段、标题
                                            if (null != fieldCompIndex && fieldCompIndex < fieldComps.size()) {
                                                hasNext = true;
                                            } else if (null != titleCompIndex && titleCompIndex < titleComps.size()) {
                                                hasNext = true;
                                            } else {
                                                hasNext = false;
                                            }

                                            logger.info("----6 main---r:{} templateRIndex:{} fieldCompIndex:{} titleCompIndex:{} hasNext:{}", r, templateRIndex, fieldCompIndex, titleCompIndex, hasNext);
                                        } while (groupComp.size() > 0 && hasNext);
                                        // Setting the index to the end mark means the outer for's
                                        // increment steps past the main area, so its rows are not
                                        // emitted a second time as ordinary group rows.
                                        templateRIndex = mainEndRow;
                                    } else {
                                        // 分组内主表区域以外的行
                                        logger.info("----7---r:{} templateRIndex:{} ", r, templateRIndex);
                                        // 处理组件数据
                                        List<Map<String, Object>> templateRowComps = templateRowCompsMap.get(templateRIndex);
                                        if (null != templateRowComps) {
                                            generateLayoutGroupComp(comps, templateRowComps, columns, rowIndex);
                                        }
                                        // 处理行-列数据
                                        Map<String, Object> templateRow = templateRows.get(templateRIndex);
                                        List<Map<String, Object>> templateRowCells = templateRowCellsMap.get(templateRIndex);
                                        List<Map<String, Object>> templateRowSpans = templateRowSpansMap.get(templateRIndex);
                                        generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                                        rowIndex++;
                                    }

                                }
                            }

                            // Jumping r to the end mark lets the outer loop's increment skip the
                            // mark row and the rows just expanded.
                            if (needGroup) {
                                r = groupEndRow;
                            } else {
                                r = mainEndRow;
                            }

                        } else if (null != detailStartRow && null != detailEndtRow
                                && detailStartRow < detailEndtRow && r >= detailStartRow && r <= detailEndtRow) {
                            // 明细表迭代模板字段组件
                            List<Map<String, Object>> templateDFieldComps = templateComps.stream().filter(item -> item.containsKey("tcomId") && DataTransUtil.null2String(item.get("tcomId")).startsWith("detail_field_")).collect(Collectors.toList());
                            // 迭代多个明细表
                            for (int dGroupIndex = 0; dGroupIndex < detailGroupComps.size(); dGroupIndex++) {
                                // 只需获取第一个组件
                                List<LayoutComponentEntity> dComps = detailGroupComps.get(dGroupIndex);
                                // The first component of each detail list supplies the subFormId
                                // for the whole table, so every detail list must hold at least one
                                // component.
                                LayoutComponentEntity dComp = dComps.get(0);
                                Map<String, Object> dCompConfigMap = dComp.getConfigMap();
                                String subFormId = (String) DataTransUtil.getObj(dCompConfigMap, "subFormId");
                                logger.info("----detail---r:{} dGroupIndex:{} rowIndex:{}", r, dGroupIndex, rowIndex);
                                // The start mark row is excluded explicitly and the end mark by
                                // the loop bound, so the marks never appear in the output.
                                for (int templateRIndex = detailStartRow; templateRIndex < detailEndtRow; templateRIndex++) {
                                    // 明细表区域
                                    logger.info("----detail---r:{} templateRIndex:{} rowIndex:{}", r, templateRIndex, rowIndex);
                                    if (templateRIndex != detailStartRow && templateRIndex != detailEndtRow) {

                                        // 处理组件数据
                                        List<Map<String, Object>> templateRowComps = templateRowCompsMap.get(templateRIndex);
                                        if (null != templateRowComps) {
                                            logger.info("迭代明细表 rowIndex:" + rowIndex);
                                            Map<Integer, Map<String, Object>> templateColCompsMap = getTemplateColCompsMap(templateRowComps);
                                            if (null != templateColCompsMap) {
                                                // Template columns are scanned in order, so the
                                                // detail area is placed at the same column it had in
                                                // the template.
                                                for (int dColIndex = 0; dColIndex < columnCount; dColIndex++) {
                                                    Map<String, Object> templateComp = templateColCompsMap.get(dColIndex);
                                                    if (null != templateComp) {
                                                        String templateSheeId = (String) DataTransUtil.getObj(templateComp, "id");
                                                        String tcomId = (String) DataTransUtil.getObj(templateComp, "tcomId");
                                                        // 如果是明细表，则进行拆解
                                                        if (null != templateSheeId && !"".equals(templateSheeId) && null != tcomId && "main_detailarea".equals(tcomId)) {
                                                            String sheetId = null;
                                                            String nodeId = null;
                                                            try {
                                                                // The converted component's id becomes the key of
                                                                // the new detail sheet in the page workbook. The
                                                                // template component's own id is passed on
                                                                // separately to find the template sheet.
                                                                LayoutComponentEntity detailAreaCompEntity = LayoutTemplateUtil.map2LayoutComponentEntity(templateComp);
                                                                sheetId = detailAreaCompEntity.getId();
                                                                LayoutTemplateUtil.setDetailDefaultAttr(detailAreaCompEntity);
                                                                // 明细表引用
                                                                Map<String, Object> detailAreaCompConfig = detailAreaCompEntity.getConfigMap();
                                                                // subFormId ties the generated detail area to the
                                                                // current detail table of the form.
                                                                detailAreaCompConfig.put("subFormId", subFormId);
                                                                Map<String, Object> excelMap = (Map<String, Object>) DataTransUtil.getObj(detailAreaCompConfig, "excel");
                                                                if (null == excelMap) {
                                                                    excelMap = new HashMap<>();
                                                                    detailAreaCompConfig.put("excel", excelMap);
                                                                }
                                                                // The area is moved to the current output row while
                                                                // keeping its template column.
                                                                excelMap.put("row", rowIndex);
                                                                excelMap.put("col", dColIndex);
                                                                // The nodeId already in the component's excel map
                                                                // becomes the parent of every title and field placed
                                                                // in the detail sheet.
                                                                nodeId = (String) DataTransUtil.getObj(excelMap, "nodeId");
                                                                comps.add(detailAreaCompEntity);
                                                            } catch (Exception e) {
                                                                logger.error(e.getMessage(), e);
                                                            }

                                                            if (null != sheetId && null != nodeId) {
                                                                logger.info("生成明细表 sheetId:{} nodeId:{}", sheetId, nodeId);
                                                                Map<String, Object> otherParams = new HashMap<>();
                                                                otherParams.put("nodeId", nodeId);
                                                                generateLayoutDetailTable(comps, workbookMap, sheetId, templateWorkbook, templateSheeId, templateComp, templateDFieldComps, dComps, otherParams);
                                                            } else {
                                                                logger.info("生成明细表异常 sheetId:{}、nodeId:{} ", sheetId, nodeId);
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                        // 处理行-列数据
                                        Map<String, Object> templateRow = templateRows.get(templateRIndex);
                                        List<Map<String, Object>> templateRowCells = templateRowCellsMap.get(templateRIndex);
                                        List<Map<String, Object>> templateRowSpans = templateRowSpansMap.get(templateRIndex);
                                        generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                                        rowIndex++;
                                    }

                                }
                            }
                            // After all detail tables are emitted, r jumps to the end mark and the
                            // loop increment moves past it.
                            r = detailEndtRow;
                        } else {
                            // 处理组件数据
                            logger.info("----empty---r:" + r);
                            // An ordinary template row is emitted once. Only the special
                            // components that generateLayoutAppendComp accepts are copied onto the
                            // output row; everything else on the row is skipped.
                            List<Map<String, Object>> templateRowComps = templateRowCompsMap.get(r);
                            if (null != templateRowComps) {
                                generateLayoutComp(comps, templateRowComps, columnCount, rowIndex);
                            }
                            // 处理行-列数据
                            Map<String, Object> templateRow = templateRows.get(r);
                            List<Map<String, Object>> templateRowCells = templateRowCellsMap.get(r);
                            List<Map<String, Object>> templateRowSpans = templateRowSpansMap.get(r);
                            generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                            rowIndex++;
                        }
                    }

                    // The generated sheet replaces any existing "Sheet1" in the page's workbook
                    // map. Detail sheets were added to the same map under their own keys.
                    WorkSheet workSheet = new WorkSheet();
                    workbookMap.put(sheet, workSheet);
                    workSheet.setCells(cells);
                    workSheet.setColumns(columns);
                    workSheet.setRows(rows);
                    workSheet.setSpans(spans);
                    // 输出各项数据
                    workSheet.setRowCount(rowCount + rowIndex);
                    workSheet.setColumnCount(columnCount);

                    // configMap is non-null at this point, so the whole config, generated sheets
                    // included, is serialized with JSONUtil back into the page entity.
                    if (configMap != null) {
                        entity.setConfig(JSONUtil.stringify(configMap));
                    }
                }
            }
        }
    }

    /**
     * 生成明细表数据
     *
     * @param comps                 组件数据集合-用于 当前明细表生成的数据进行输出
     * @param workbook              workbook数据-用于 当前明细表生成的数据进行输出
     * @param sheetId               生成的明细表sheetKey
     * @param templateWorkbook      模板布局数据
     * @param templateSheeId        模板明细表对应的sheetKey
     * @param templateComp          当前明细表对应的模板组件（明细表组件）
     * @param templateDFieldComps   模板明细表字段组件-迭代模板字段数据
     * @param detailComps           当前明细表字段组件（标题、字段）
     * @param otherParams           其他参数（nodeId）
     */
    public void generateLayoutDetailTable(List<LayoutComponentEntity> comps, Map<String, Object> workbook, String sheetId, Map<String, Object> templateWorkbook, String templateSheeId, Map<String, Object> templateComp, List<Map<String, Object>> templateDFieldComps, List<LayoutComponentEntity> detailComps, Map<String, Object> otherParams) {

        // Builds one detail sheet. It reads the detail area's config.excel.excelTable markers and
        // the template sheet named by templateSheeId. It then copies template rows while repeating
        // the detail titles and fields either across columns (repeat_x) or down rows (repeat_y),
        // and stores the result under sheetId in the page workbook.
        Gson gson = new Gson();
        Map<String, Object> config = (Map<String, Object>) DataTransUtil.getObj(templateComp, "config");
        Map<String, Object> excel = (Map<String, Object>) DataTransUtil.getObj(config, "excel");
        List<Map<String, Object>> excelTable = (List<Map<String, Object>>) DataTransUtil.getObj(excel, "excelTable");

        // 获取模板sheet数据
        Map<String, Object> templateSheet = (Map<String, Object>) DataTransUtil.getObj(templateWorkbook, templateSheeId);
        // The template sheet is the one keyed by the detail area's template id inside the template
        // workbook, not "Sheet1".
        List<Map<String, Object>> templateRows = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "rows");
        List<Map<String, Object>> templateColumns = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "columns");
        List<Map<String, Object>> templateCells = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "cells");
        List<Map<String, Object>> templateSpans = (List<Map<String, Object>>) DataTransUtil.getObj(templateSheet, "spans");

        // 字段、标题拆分
        Map<String, List<LayoutComponentEntity>> fieldCompMap = LayoutTemplateUtil.getSplitFieldComps(detailComps);
        // Detail components are split into titles and fields so that title slots and field slots
        // consume separate lists.
        List<LayoutComponentEntity> fieldComps = fieldCompMap.get("field");
        List<LayoutComponentEntity> titleComps = fieldCompMap.get("title");
        // These counts bound the cursors and decide how many columns a horizontal repeat adds.
        int fieldCompsCount = fieldComps.size();
        int titleCompsCount = titleComps.size();

        int rowCount = 0;
        int columnCount = 0;
        List<WorkSheetRow> rows = new ArrayList<>();
        List<WorkSheetColumn> columns = new ArrayList<>();
        List<WorkSheetSpan> spans = new ArrayList<>();
        List<WorkSheetCell> cells = new ArrayList<>();

        // The combined list holds the detail-field templates plus one generated entry per typed
        // excelTable marker, and is indexed by row and column below.
        List<Map<String, Object>> templateComps = new ArrayList<>();
        // 添加模板迭代字段数据
        templateComps.addAll(templateDFieldComps);
        // 明细表标题区位置
        Integer deTitleRow = null;
        // 明细表区域位置
        Integer deTailRow = null;

        // Each typed excelTable entry becomes a blank component map from LayoutTemplateUtil
        // carrying its type and row/column. de_title and de_tail record the title row and tail row
        // used by the vertical repeat and by the tail-row skip. Entries with a null or empty type
        // are ignored.
        if (null != excelTable) {
            for (Map<String, Object> exTable : excelTable) {
                String type = (String) DataTransUtil.getObj(exTable, "type");
                if (null == type || "".equals(type)) {
                    continue;
                }
                Integer col = DataTransUtil.getIntValue(exTable, "col");
                Integer row = DataTransUtil.getIntValue(exTable, "row");
                if ("de_title".equals(type)) {
                    deTitleRow = row;
                } else if ("de_tail".equals(type)) {
                    deTailRow = row;
                }
                // 此处生成的数据是不带title、field
                Map<String, Object> compMap = LayoutTemplateUtil.getLayoutComponentMap();
                compMap.put("type", type);
                Map<String, Object> configMap = (Map<String, Object>) DataTransUtil.getObj(compMap, "config");
                Map<String, Object> excelMap = (Map<String, Object>) DataTransUtil.getObj(configMap, "excel");
                excelMap.put("row", row);
                excelMap.put("col", col);
                templateComps.add(compMap);
            }
        }
        Map<Integer, List<Map<String, Object>>> templateRowCompsMap = getTemplateRowCompsMap(templateComps);
        Map<Integer, List<Map<String, Object>>> templateRowCellsMap = getTemplateRowMap(templateCells);
        Map<Integer, List<Map<String, Object>>> templateRowSpansMap = getTemplateRowMap(templateSpans);

        // 列数量
        Integer templateColumnCount = templateColumns.size();
        // 处理列数据
        for (Map<String, Object> templateColumn : templateColumns) {
            String templateColumnGson = gson.toJson(templateColumn);
            WorkSheetColumn column = gson.fromJson(templateColumnGson, WorkSheetColumn.class);
            columns.add(column);
            columnCount++;
        }
        Integer rowIndex = 0;


        Integer titleRow = null;
        Integer titleCol = null;
        Integer fieldRow = null;
        Integer fieldCol = null;
        // 是否横向迭代
        Boolean repeatX = false;
        // 是否纵向迭代
        Boolean repeatY = false;
        // Scans the detail-field templates for the position of the title slot and of the field
        // repeat slot. The repeat tcomId also sets which direction is used: repeatX for _x,
        // repeatY for _y.
        for (Map<String, Object> comp : templateDFieldComps) {
            String tcomId = DataTransUtil.null2String(comp.get("tcomId"));
            Map<String, Object> compConfig = (Map<String, Object>) DataTransUtil.getObj(comp, "config");
            Map<String, Object> compExcel = (Map<String, Object>) DataTransUtil.getObj(compConfig, "excel");
            if (null == compExcel) {
                continue;
            }
            if (null == titleRow && "detail_field_title".equals(tcomId)) {
                // 字段的title位置
                titleRow = DataTransUtil.getIntValue(compExcel, "row");
                titleCol = DataTransUtil.getIntValue(compExcel, "col");
            } else if (null == fieldRow && "detail_field_repeat_x".equals(tcomId) || "detail_field_repeat_y".equals(tcomId)) {
                fieldRow = DataTransUtil.getIntValue(compExcel, "row");
                fieldCol = DataTransUtil.getIntValue(compExcel, "col");
                if ("detail_field_repeat_x".equals(tcomId)) {
                    // 明细字段横向迭代
                    repeatX = true;
                } else if ("detail_field_repeat_y".equals(tcomId)) {
                    // 明细字段纵向迭代
                    repeatY = true;
                }
            }
        }
        // 横向迭代，需要添加列数据
        if (repeatX) {
            // 列数
            Integer appendColumnCount = Math.max(fieldCompsCount, titleCompsCount);
            // The column to replicate is the title's column, or the field's when there is no
            // title. Example: 5 fields and 3 titles need 5 columns; the template supplies one, so
            // 4 copies of that column are appended.
            Integer col = titleCol != null ? titleCol : fieldCol;
            if (null != col && col < templateColumns.size()) {


                Map<String, Object> templateColumn = templateColumns.get(col);
                String templateColumnGson = gson.toJson(templateColumn);
                // One fewer than the needed count is appended, because the template column itself
                // holds the first item.
                for (int i = 0; i < appendColumnCount - 1; i++) {
                    // 添加列数据
                    WorkSheetColumn column = gson.fromJson(templateColumnGson, WorkSheetColumn.class);
                    columns.add(column);
                    // 输出列的数量
                    columnCount++;
                }
            }
        }
        // The cursors are shared across all rows of this sheet, so a title row and a field row
        // each continue their own list rather than restarting.
        Map<String, Integer> compIndexMap = new HashMap<>();
        for (int r = 0; r < templateRows.size(); r++) {
            // appendRow 记录是否已生成行数据
            Boolean appendRow = false;
            // The tail marker row is never emitted.
            if (null != deTailRow && deTailRow == r) {
                // 边界行不生成
                continue;
            }

            List<Map<String, Object>> templateRowComps = templateRowCompsMap.get(r);
            List<Map<String, Object>> templateRowCells = templateRowCellsMap.get(r);
            List<Map<String, Object>> templateRowSpans = templateRowSpansMap.get(r);
            if (null != templateRowComps) {
                // 处理字段标题、字段、样式等
                Map<Integer, Map<String, Object>> templateColCompsMap = getTemplateColCompsMap(templateRowComps);
                if (null != templateColCompsMap) {
                    // 是否横向迭代-全是横向迭代模式
                    if (repeatX) {
                        // 标记是否包含组件数据
                        Boolean hasComp = false;
                        // 迭代的字段序号
                        Integer colIndex = -1;
                        // colIndex is the output column and can run ahead of cIndex. Example:
                        // template columns 0..2 with the field repeat at column 1 and 4 fields:
                        // column 0 → 0, column 1 → 1..4, column 2 → 5.
                        for (int cIndex = 0; cIndex < templateColumnCount; cIndex++) {
                            colIndex++;
                            Map<String, Object> templateColComp = templateColCompsMap.get(cIndex);
                            if (null != templateColComp) {
                                String tcomId = (String) DataTransUtil.getObj(templateColComp, "tcomId");
                                String type = (String) DataTransUtil.getObj(templateColComp, "type");
                                logger.info("---tcomId:{} type:{}", tcomId, type);
                                if (null != tcomId && ("detail_field_title".equals(tcomId) || "detail_field_repeat_x".equals(tcomId))) {
                                    Boolean isTitle = "detail_field_title".equals(tcomId);
                                    String compIndexKey = null;
                                    List<LayoutComponentEntity> fComps = null;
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
                                    // 是否生成数据标记
                                    boolean hasNext = null == fCompsCount ? false : fCompsCount > 0;
                                    do {
                                        // 此处控制 迭代标题、迭代字段的生成，第一次进行作为当前列，随后再进行插入
                                        // 输出组件数据
                                        generatelayoutComp(fComps, colIndex + 1, colIndex, rowIndex, compIndexMap, compIndexKey, otherParams);
                                        // 处理行data-列
                                        generateLayoutCol(templateRowCells, templateRowSpans, spans, cells, cIndex, colIndex, rowIndex);
                                        Integer compIndex = compIndexMap.get(compIndexKey);
                                        // 是否还有需要处理的字段数据
                                        if (null != compIndex && hasNext && compIndex < fCompsCount) {
                                            hasNext = true;
                                        } else {
                                            hasNext = false;
                                        }
                                        colIndex++;
                                    } while (hasNext);
                                    // Undoes the increment from the last pass, so the outer loop's
                                    // own increment lands on the next free output column.
                                    colIndex--;

                                } else {
                                    // 处理行data-列
                                    generateLayoutCol(templateRowCells, templateRowSpans, spans, cells, cIndex, colIndex, rowIndex);
                                }
                                hasComp = true;
                            }
                        }
                        // 有组件数据--添加新行数据；无组件数据则按模板行输出
                        if (hasComp) {
                            // 处理行数据
                            Map<String, Object> templateRow = templateRows.get(r);
                            // Only the row object is appended here, because the cells and spans
                            // were already written column by column above. A row with no
                            // components falls through to the plain copy below.
                            generateLayoutAppendRow(templateRow, rows);
                            rowIndex++;
                            // 已处理生成数据
                            appendRow = true;
                        }
                    } else if (repeatY) {
                        // 纵向迭代
                        if (null != deTitleRow && null != deTailRow && r >= deTitleRow && r <= deTailRow && deTitleRow < deTailRow) {
                            // The tail row is skipped as a boundary even when it lies inside the
                            // repeat range.
                            if ((null != deTitleRow && deTailRow == r) || (null != deTailRow && deTailRow == r)) {
                                // 边界行不生成
                                continue;
                            }
                            // 是否生成标记
                            Boolean hasNext = false;
                            // Repeats the rows strictly between the title and tail markers until
                            // the cursors run out. Example: one row with a field slot and 3 fields
                            // gives three passes and three output rows. A pass that places nothing
                            // ends the loop.
                            do {
                                // 标记是否包含组件数据
                                Boolean hasFieldComp = false;
                                // 标题行与边界行之间的区域
                                for (int rIndex = deTitleRow + 1; rIndex < deTailRow; rIndex++) {
                                    // Titles and fields are placed using the component map built
                                    // for template row r, one component per matching column.
                                    for (int colIndex = 0; colIndex < templateColumnCount; colIndex++) {
                                        Map<String, Object> templateColComp = templateColCompsMap.get(colIndex);
                                        if (null != templateColComp) {
                                            String tcomId = (String) DataTransUtil.getObj(templateColComp, "tcomId");

                                            if (null != tcomId && ("detail_field_title".equals(tcomId) || "detail_field_repeat_y".equals(tcomId))) {
                                                Boolean isTitle = "detail_field_title".equals(tcomId);
                                                String compIndexKey = null;
                                                List<LayoutComponentEntity> fComps = null;
                                                if (isTitle) {
                                                    compIndexKey = "title";
                                                    fComps = titleComps;
                                                } else {
                                                    compIndexKey = "field";
                                                    fComps = fieldComps;
                                                }
                                                // 输出组件数据
                                                generatelayoutComp(fComps, colIndex + 1, colIndex, rowIndex, compIndexMap, compIndexKey, otherParams);
                                                hasFieldComp = true;
                                            }
                                        }
                                    }
                                    // 处理行数据
                                    Map<String, Object> templateRow = templateRows.get(rIndex);
                                    // Row rIndex is copied with the cells and spans fetched for
                                    // row r, and rowIndex advances once per emitted row.
                                    generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                                    rowIndex++;
                                }
                                // Continues while a field, or failing that a title, is still left
                                // in its list.
                                hasNext = hasFieldComp;
                                if (hasFieldComp) {
                                    Integer fieldCompIndex = compIndexMap.get("field");
                                    Integer titleCompIndex = compIndexMap.get("title");
                                    if (hasNext && null != fieldCompIndex && fieldCompIndex < fieldCompsCount) {
                                        hasNext = true;
                                    } else if (hasNext && null != titleCompIndex && titleCompIndex < titleCompsCount) {
                                        hasNext = true;
                                    } else {
                                        hasNext = false;
                                    }
                                }
                            } while (hasNext);
                            // The whole title-to-tail block has been emitted, so r jumps to the
                            // tail and the loop increment moves past it.
                            r = deTailRow;
                            appendRow = true;
                        }

                    }
                }
            }
            // Rows that neither repeat mode produced are copied straight from the template, once.
            if (!appendRow) {
                // 未生成行数据时，按模板输出行-列数据
                Map<String, Object> templateRow = templateRows.get(r);
                generateLayoutRow(templateRow, templateRowCells, templateRowSpans, rows, columns, spans, cells, rowIndex);
                rowIndex++;
            }
        }
        // The generated detail sheet is stored in the page workbook under the id of the generated
        // detail area, beside "Sheet1".
        WorkSheet workSheet = new WorkSheet();
        workbook.put(sheetId, workSheet);
        workSheet.setCells(cells);
        workSheet.setColumns(columns);
        workSheet.setRows(rows);
        workSheet.setSpans(spans);
        // 输出各项数据
        workSheet.setRowCount(rowCount + rowIndex);
        workSheet.setColumnCount(columnCount);
    }

    /**
     * 生成分组内单行组件数据（不输出分组名称、分组图标）
     *
     * @param comps            组件数据集合
     * @param templateRowComps 模板单行 组件数据
     * @param columns          列数据集合
     * @param rowIndex         当前行序号
     */
    private void generateLayoutGroupComp(List<LayoutComponentEntity> comps, List<Map<String, Object>> templateRowComps, List<WorkSheetColumn> columns, Integer rowIndex) {
        // Copies one group row's components onto output row rowIndex, keeping their template
        // columns. Group name and icon placeholders are dropped, and any other component is passed
        // to generateLayoutAppendComp, which keeps only certain component kinds.
        Map<Integer, Map<String, Object>> templateColCompsMap = getTemplateColCompsMap(templateRowComps);
        if (null != templateColCompsMap) {
            for (int c = 0; c < columns.size(); c++) {
                Map<String, Object> templateComp = templateColCompsMap.get(c);
                if (null != templateComp) {
                    String tcomId = (String) DataTransUtil.getObj(templateComp, "tcomId");
                    if (null != tcomId && ("group_icon".equals(tcomId) || "group_name".equals(tcomId))) {
                        continue;
                    } else {
                        // 分组内容可以开放部分组件数据，如：分割线，静态文字，Slider
                        generateLayoutAppendComp(comps, templateComp, rowIndex, c);
                    }
                }
            }
        }
    }

    /**
     * 获取迭代组件数据
     *
     * @param fieldComps        字段组件集合
     * @param columnCount       迭代字段-最大列数
     * @param colIndex          迭代字段-当前列数
     * @param rowIndex          迭代字段-当前行数
     * @param compIndexMap      迭代字段-索引记录Map
     * @param compIndexKey      迭代字段-索引记录key
     * @param otherParmas       其他参数（nodeId）
     */
    private void generatelayoutComp(List<LayoutComponentEntity> fieldComps, Integer columnCount, Integer colIndex, Integer rowIndex, Map<String, Integer> compIndexMap, String compIndexKey, Map<String, Object> otherParmas) {
        // Places components from fieldComps, starting at the cursor stored under compIndexKey,
        // into columns colIndex to columnCount - 1 of output row rowIndex, one per column,
        // advancing and storing the cursor. Example: cursor 2 with bounds 3..4 places items 2 and
        // 3 at columns 3 and 4 and stores 4. Callers here pass colIndex + 1, so each call places
        // at most one component.
        Integer compIndex = compIndexMap.get(compIndexKey);
        Integer compCount = null == fieldComps ? 0 : fieldComps.size();
        // 首次赋值
        if (null == compIndex && compCount > 0) {
            compIndex = 0;
        }
        // 节点Id，作为明细行标题、字段的parent
        String nodeId = (String) DataTransUtil.getObj(otherParmas, "nodeId");
        // The loop stops at the column bound or when the list runs out, whichever comes first.
        for (int c = colIndex; c < columnCount && null != compIndex && compIndex < compCount; c++) {

            LayoutComponentEntity compEntity = fieldComps.get(compIndex);
            if (null != compEntity) {
                // The form's own component is changed in place: it gets an excel map if missing,
                // then its row and column are overwritten with the output position.
                Map<String, Object> compConfig = compEntity.getConfigMap();
                // 行列信息
                Map<String, Object> excelMap = (Map<String, Object>) DataTransUtil.getObj(compConfig, "excel");
                if (null == excelMap) {
                    excelMap = new HashMap<>();
                    compConfig.put("excel", excelMap);
                }
                excelMap.put("row", rowIndex);
                excelMap.put("col", c);
                // nodeId is present only for detail sheets, where it makes the detail area the
                // parent of each title and field.
                if (null != nodeId) {
                    excelMap.put("parent", nodeId);
                }
                logger.info("-----{} name:{} row:{} col:{} compIndex:{} nodeId:{}", compIndexKey, compConfig.get("name"), rowIndex, c, compIndex, nodeId);
                // The cursor is written back after each placement, so the next call, or the
                // caller's hasNext check, sees how many items were used.
                compIndex++;
                if (null != compIndex) {
                    compIndexMap.put(compIndexKey, compIndex);
                }

            }

        }
    }

    /**
     * 生成单行  组件数据（主要输出分组的标题数据、插槽内组件）
     *
     * @param comps            组件数据集合
     * @param titleComps       当前分组的字段标题组件集合(分组标题内容)
     * @param fieldComps       当前分组的字段字段组件集合(分组插槽内容)
     * @param templateRowComps 模板单行 组件数据
     * @param columnCount      迭代字段-最大列数
     * @param compIndexMap     迭代字段-索引记录Map
     * @param rowIndex         迭代字段-当前行数
     * @param otherParmas      其他参数
     */
    private void generateLayoutComp(List<LayoutComponentEntity> comps,
                                    List<LayoutComponentEntity> titleComps,
                                    List<LayoutComponentEntity> fieldComps,
                                    List<Map<String, Object>> templateRowComps,
                                    Integer columnCount, Map<String, Integer> compIndexMap, Integer rowIndex, Map<String, Object> otherParmas) {
        // Fills one output row from a template row. Each template column holding a component is
        // handled by kind: detail_field_ placeholders are left to the detail sheet, an
        // InternalTitle type takes the next group title, a tcomId starting with main_field takes
        // the next group field, and anything else is copied as a special component.
        Map<Integer, Map<String, Object>> templateColCompsMap = getTemplateColCompsMap(templateRowComps);
        if (null != templateColCompsMap) {
            for (int c = 0; c < columnCount; c++) {
                Map<String, Object> templateComp = templateColCompsMap.get(c);
                if (null != templateComp) {
                    String templateCompType = (String) DataTransUtil.getObj(templateComp, "type");
                    String tcomId = (String) DataTransUtil.getObj(templateComp, "tcomId");
                    // Detail-field placeholders may lie inside a main block, but they are skipped
                    // here because generateLayoutDetailTable lays them out inside the detail
                    // sheet.
                    boolean isDetail = null != tcomId && tcomId.startsWith("detail_field_");
                    // 判断类型，如果摸板组件是标题或者字段类型，则使用自有组件进行组装，否则使用模板样式直接组装
                    if (isDetail) {
                        // 明细字段和标题，在明细表中单独处理
                    } else {
                        // 标题和字段分别输出
                        if (null != templateCompType && "InternalTitle".equals(templateCompType)) {
                            // Title slots are recognised by component type, while field slots are
                            // recognised by tcomId prefix.
                            generatelayoutComp(titleComps, c + 1, c, rowIndex, compIndexMap, "title", otherParmas);
                        } else if (null != tcomId && tcomId.startsWith("main_field")) {
                            generatelayoutComp(fieldComps, c + 1, c, rowIndex, compIndexMap, "field", otherParmas);
                        } else {

                            // 分组内容可以开放部分组件数据，如：分割线，静态文字，Slider
                            generateLayoutAppendComp(comps, templateComp, rowIndex, c);
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成单行  组件数据（无插槽数据）
     *
     * @param comps            组件数据集合
     * @param templateRowComps 模板单行 组件数据
     * @param columnCount      迭代字段-最大列数
     * @param rowIndex         迭代字段-当前行数
     */
    private void generateLayoutComp(List<LayoutComponentEntity> comps,
                                    List<Map<String, Object>> templateRowComps,
                                    Integer columnCount,
                                    Integer rowIndex) {
        // Copies the special components of one template row onto output row rowIndex, keeping
        // their template columns; it has no title or field slots to fill.
        Map<Integer, Map<String, Object>> templateColCompsMap = getTemplateColCompsMap(templateRowComps);
        if (null != templateColCompsMap) {
            for (int c = 0; c < columnCount; c++) {
                Map<String, Object> templateComp = templateColCompsMap.get(c);
                if (null != templateComp) {
                    generateLayoutAppendComp(comps, templateComp, rowIndex, c);
                }
            }
        }
    }

    /**
     * 生成单个组件数据，并加入到comps集合中
     */
    private void generateLayoutAppendComp(List<LayoutComponentEntity> comps, Map<String, Object> templateComp, Integer row, Integer col) {
        // Copies one template component into the layout at the given row and column. Its
        // componentKey must be registered in ComponentConfig and must be one of the six listed
        // keys; every other component is dropped. A conversion failure is logged and the component
        // is skipped.
        Map<String, Object> compConfig = (Map<String, Object>) DataTransUtil.getObj(templateComp, "config");
        String componentKey = (String) DataTransUtil.getObj(compConfig, "componentKey");
        if (null != comps && null != componentKey && ComponentConfig.isComponent(componentKey)) {
            // 特殊组件名称
            if ("DividingLine".equals(componentKey)
                    || "Paragraph".equals(componentKey)
                    || "Button".equals(componentKey)
                    || "NewButton".equals(componentKey)
                    || "SliderComponent".equals(componentKey)
                    || "SubTableControl".equals(componentKey)

            ) {
                LayoutComponentEntity entity = null;
                try {
                    entity = LayoutTemplateUtil.map2LayoutComponentEntity(templateComp);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                if (null != entity) {
                    Map<String, Object> configMap = entity.getConfigMap();
                    Map<String, Object> excelMap = (Map<String, Object>) DataTransUtil.getObj(configMap, "excel");
                    // The converted component takes the output position, not its template row.
                    excelMap.put("row", row);
                    excelMap.put("col", col);
                    comps.add(entity);
                }
            }

        }
    }

    /**
     * 生成单个cell数据，并加入到cells集合中
     */
    private void generateLayoutAppendCell(Map<String, Object> templateCell, List<WorkSheetCell> cells, Integer row, Integer col) {
        // The Gson round-trip builds a new WorkSheetCell from the template map, so each output
        // cell is a separate object. Row and column are then set as text. A missing template cell
        // adds nothing.
        if (null != templateCell) {
            Gson gson = new Gson();
            String templateCellGson = gson.toJson(templateCell);
            WorkSheetCell cell = gson.fromJson(templateCellGson, WorkSheetCell.class);
            cell.setRow(row + "");
            cell.setCol(col + "");
            cells.add(cell);
        }
    }

    /**
     * 生成单个span合并数据，并加入到spans集合中
     *
     * @param templateSpan 模板span数据
     * @param row          不为空时设置为行号
     * @param col          行号为空时设置为列号
     */
    private void generateLayoutAppendSpan(Map<String, Object> templateSpan, List<WorkSheetSpan> spans, Integer row, Integer col) {
        // Copies a span and moves it to the given row; the column is set instead only when the row
        // is null. Every caller here passes a row, so spans keep their template column.
        if (null != templateSpan) {
            Gson gson = new Gson();
            String templateSpanGson = gson.toJson(templateSpan);
            WorkSheetSpan span = gson.fromJson(templateSpanGson, WorkSheetSpan.class);
            if (null != row) {
                span.setRow(row);
            } else {
                span.setCol(col);
            }
            spans.add(span);
        }
    }

    /**
     * 生成单个行数据，并加入到rows集合中
     *
     * @param templateRow 模板行数据
     * @param rows        行数据集合
     */
    private void generateLayoutAppendRow(Map<String, Object> templateRow, List<WorkSheetRow> rows) {
        // Appends a copy of the template row. Rows carry no index here, so their position in the
        // sheet is their order in the rows list.
        if (null != templateRow) {
            Gson gson = new Gson();
            String templateRowGson = gson.toJson(templateRow);
            WorkSheetRow row = gson.fromJson(templateRowGson, WorkSheetRow.class);
            rows.add(row);
        }
    }

    /**
     * 生成行数据
     *
     * @param templateRow     模板行数据
     * @param templateRowCell 模板单行 cell数据
     * @param templateRowSpan 模板单行 span数据
     * @param rows            行数据集合
     * @param columns         列数据集合
     * @param spans           span数据集合
     * @param cells           cell数据集合
     * @param rowIndex        迭代字段-当前行数
     */
    private void generateLayoutRow(Map<String, Object> templateRow, List<Map<String, Object>> templateRowCell, List<Map<String, Object>> templateRowSpan, List<WorkSheetRow> rows, List<WorkSheetColumn> columns, List<WorkSheetSpan> spans, List<WorkSheetCell> cells, Integer rowIndex) {

        // 输出 [0 … columns.length] 列范围的数据
        Map<Integer, Map<String, Object>> templateColCellsMap = getTemplateColMap(templateRowCell);
        // Copies one template row onto output row rowIndex. For each output column c, the cell and
        // span found at template column c are copied, then the row object is appended. Output
        // columns beyond the template's width find no entry and stay empty.
        Map<Integer, Map<String, Object>> templateColSpansMap = getTemplateColMap(templateRowSpan);
        for (int c = 0; c < columns.size(); c++) {
            Map<String, Object> templateCell = templateColCellsMap.get(c);
            Map<String, Object> templateSpan = templateColSpansMap.get(c);
            // 输出cell数据
            generateLayoutAppendCell(templateCell, cells, rowIndex, c);
            // 处理span合并数据
            generateLayoutAppendSpan(templateSpan, spans, rowIndex, null);
        }

        generateLayoutAppendRow(templateRow, rows);
    }

    /**
     * 生成当前列数据
     *
     * @param templateRowCell     模板单行 cell数据
     * @param templateRowSpan     模板单行 span数据
     * @param spans               span数据集合
     * @param cells               cell数据集合
     * @param templateColIndex    获取模板数据列序号
     * @param colIndex            迭代字段-当前列数
     * @param rowIndex            迭代字段-当前行数
     */
    private void generateLayoutCol(List<Map<String, Object>> templateRowCell, List<Map<String, Object>> templateRowSpan, List<WorkSheetSpan> spans, List<WorkSheetCell> cells, Integer templateColIndex, Integer colIndex, Integer rowIndex) {
        // Copies the cell and span of template column templateColIndex into output column colIndex
        // of output row rowIndex. Both index maps are rebuilt on every call, so repeated calls for
        // one row rescan that row's cells and spans each time.
        Map<Integer, Map<String, Object>> templateColCellsMap = getTemplateColMap(templateRowCell);
        Map<Integer, Map<String, Object>> templateColSpansMap = getTemplateColMap(templateRowSpan);
        Map<String, Object> templateCell = templateColCellsMap.get(templateColIndex);
        Map<String, Object> templateSpan = templateColSpansMap.get(templateColIndex);
        // 输出cell数据
        generateLayoutAppendCell(templateCell, cells, rowIndex, colIndex);
        // 处理span合并数据
        generateLayoutAppendSpan(templateSpan, spans, rowIndex, null);

    }



}
