/*
 * Creates form layouts, copies them one at a time or in batches, and turns trees of form
 * components into flat layout-component records for flow or excel layouts. A single create or copy
 * writes each record as soon as it is built, then clears the form cache. A batch copy generates
 * ids first, collects target layouts, versions, page layouts, relate configs and styles in lists,
 * and inserts them in bulk. Copies of multi forms also copy child layouts and remap their parent
 * ids. Component setup runs in three passes over shared maps: position check, flattening with node
 * links, then serialisation.
 */
package com.zalmevel.common.form.formapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.base.FieldGroupIcon;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.base.Title;
import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.DividingLine;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.component.panel.MultiColumn;
import com.zalmevel.common.form.component.panel.Tab;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.dto.layout.component.FormCompsInitDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formapi.impl.rest.FormLayoutRestImpl;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.layout.log.FormLayoutLogUtil;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.layout.template.initstyle.FormLayoutInitStyleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleInitParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.remote.utils.JsonUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 排版service实现
 */
// The form API implementations (034 holds defaults that give nothing): these are served.
@Primary
@Service("formLayoutMultipleAPIService")
@AopClass
public class FormLayoutMultipleAPIServiceImpl extends FormLayoutRestImpl implements FormLayoutMultipleAPIService {


    protected final static Logger logger = LoggerFactory.getLogger(FormLayoutMultipleAPIServiceImpl.class);

    /**
     * First part of the RedisCacheKey built in getPageLayouts, together with the method name and
     * its parameters.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormLayoutMultipleAPIServiceImpl";

    /**
     * Despite the field name, this service handles FormLayoutVersion records: it creates, reads,
     * batch inserts and resets the page layouts of versions.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * Saves the relate configuration of a version: saveFormRelateConfig when a layout is created,
     * saveFormRelateConfigRewrite when a single layout is copied.
     */
    @Resource
    private FormBuilderService formBuilderService;

    @Resource
    private FormService formService;

    /**
     * Designer-side store for PageLayoutEntity lists. Lists are read by using a version id as the
     * page id, and are written together with their components through createWithComps.
     */
    @Resource
    private PageLayoutService pageLayoutService;

    /**
     * Handles component records. It finds the deleted field ids and deleted layout ids of a form,
     * prunes components from page layouts, and creates page layouts with components from a map
     * keyed by source version.
     */
    @Resource
    private LayoutComponentService layoutComponentService;
    /**
     * Finds the module engine extension service by module name; that service runs the print reset
     * and the copy reset of copied page layouts.
     */
    @Resource
    private FreeFormAssistService freeFormAssistService;

    /**
     * Storage for the layout records. Create, update, batch insert, the versionId update and
     * lookups by id, form or parent all go through it.
     */
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * The three relate-config services and formStyleService receive the targets built by a batch
     * copy through batchInsert. formStyleService also reads and updates the style of a single
     * copy.
     */
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    private SubFormConfigService subFormConfigService;

    @Resource
    private FormStyleService formStyleService;

    /**
     * Builds the view, data, sub-form and style configs of batch targets from the source version
     * ids and versionIdMap.
     */
    @Resource
    private FormLayoutInitStyleService formLayoutInitStyleService;

    /**
     * Reached over RPC. It is called only when a new excel layout is created without a
     * caller-supplied configMap, and it regenerates the page layouts from a template.
     */
    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @Resource
    private FormFieldService formFieldService;

    /**
     * Caches the page layouts read by getPageLayouts: one Redis hash per form id, with one
     * expiring field per source version and prune flag.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * 根据id获取排版信息
     */
    @Override
    public FormLayoutMultiple getById(Long id) {
        // Passes a null operator to the two-argument overload.
        return this.getById(id, null);
    }

    /**
     * 根据id获取排版信息
     */
    @Override
    public FormLayoutMultiple getById(Long id, SimpleEmployee operator) {
        return formLayoutMultipleService.getById(id, operator);
    }

    /**
     * Runs the service update inside a Spring transaction, so a runtime failure in the update
     * rolls it back.
     */
    @Override
    @Transactional
    public void update(FormLayoutMultiple formLayoutMultiple) {
        formLayoutMultipleService.update(formLayoutMultiple);
    }

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee operator) {
        return formLayoutMultipleService.getDefaultByFormId(formId, operator);
    }

    /**
     * terminalType and mustReturn are handed to the service unchanged; the service decides what
     * happens when no default layout exists.
     */
    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, Boolean mustReturn, SimpleEmployee operator) {
        return formLayoutMultipleService.getDefaultByFormId(formId, terminalType, mustReturn, operator);
    }

    @Override
    @Transactional
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayoutMultiple, Form form, SimpleEmployee operator) {
        // Leaves comps, preset ids and the default flag null. The main overload therefore works
        // out the default flag from the existing layouts and treats the null component list as
        // empty.
        FormLayoutMultipleInitParam formLayoutMultipleInitParam = new FormLayoutMultipleInitParam();
        formLayoutMultipleInitParam.setFormLayoutMultiple(formLayoutMultiple);
        formLayoutMultipleInitParam.setForm(form);
        return createFormLayoutMultipleAndInitFormLayout(formLayoutMultipleInitParam, operator);
    }

    /**
     * 创建场景应用排版和初始化表单布局
     *
     * @param formLayoutMultiple 场景应用排版信息
     * @param form               表单信息
     * @param comps              当前布局的组件列表
     * @param operator           操作人
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayoutMultiple, Form form,
                                                                        List<LayoutComponentEntity> comps, SimpleEmployee operator) {
        // Same as the overload above, but the caller's components go into the page layout that is
        // created for multi forms.
        FormLayoutMultipleInitParam formLayoutMultipleInitParam = new FormLayoutMultipleInitParam();
        formLayoutMultipleInitParam.setFormLayoutMultiple(formLayoutMultiple);
        formLayoutMultipleInitParam.setForm(form);
        formLayoutMultipleInitParam.setComps(comps);
        return createFormLayoutMultipleAndInitFormLayout(formLayoutMultipleInitParam, operator);
    }

    /**
     * 创建场景应用排版和初始化表单布局
     *
     * @param initParam 场景应用排版信息，表单信息，当前布局的组件列表
     * @param operator  操作人
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultipleInitParam initParam, SimpleEmployee operator) {
        // Reads every option up front. formLayoutMultiple, form and operator are required. A null
        // presetLayoutId, layoutMultipleId or isDefault each switches to the fallback described at
        // its step below.
        FormLayoutMultiple formLayoutMultiple = initParam.getFormLayoutMultiple();
        Form form = initParam.getForm();
        List<LayoutComponentEntity> comps = initParam.getComps();
        Boolean assignPosition = initParam.getAssignPosition();
        Long presetLayoutId = initParam.getLayoutId();
        Long layoutMultipleId = initParam.getLayoutMultipleId();
        Boolean isDefault = initParam.getIsDefault();
        // An explicit flag always wins. Otherwise the layout becomes the default only when the
        // form has no undeleted layout yet: the first layout of a fresh form is the default, the
        // second is not.
        if (isDefault != null) {
            formLayoutMultiple.setDefault(isDefault);
        } else {
            // 查询当前表单下未删除的排版
            FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
            entity.setFormId(form.getId());
            // Only rows with isDelete 0 count, so a form whose layouts were all soft-deleted gets
            // a default layout again.
            entity.setIsDelete(0);
            List<FormLayoutMultiple> layoutMultiples = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, operator);
            // 如果表单下没有排版，则将当前排版设置为默认排版
            formLayoutMultiple.setDefault(CollectionUtils.isEmpty(layoutMultiples));
        }

        // Limits the name to 100 and the description to 2000 through
        // FreeFormUtil.substringContent. The version built below copies these limited values, so
        // record and version always agree.
        formLayoutMultiple.setName(FreeFormUtil.substringContent(formLayoutMultiple.getName(), 100));
        formLayoutMultiple.setDescribe(FreeFormUtil.substringContent(formLayoutMultiple.getDescribe(), 2000));
        formLayoutMultiple.setCreateTime(new Date());
        formLayoutMultiple.setUpdateTime(new Date());
        formLayoutMultiple.setForm(form);
        // Tenant, operator and creator all come from operator, so operator must not be null.
        formLayoutMultiple.setTenantKey(operator.getTenantKey());
        formLayoutMultiple.setOperator(operator);
        formLayoutMultiple.setCreator(operator);
        formLayoutMultiple.setDelete(false);

        // A preset layout id fixes the version id ahead of time. The version below is created with
        // that same id, and the later versionId update is skipped.
        if (presetLayoutId != null) {
            formLayoutMultiple.setVersionId(presetLayoutId.toString());
        }
        // A preset layoutMultipleId is put on the object before create, so the record is created
        // with that id.
        if (layoutMultipleId != null) {
            formLayoutMultiple.setId(layoutMultipleId);
        }
        // 子排版沿用父排版的formTableId
        if (formLayoutMultiple.getParentId() != null) {
            // The parent is looked up only when a parentId is set. If the parent is missing or has
            // no formTableId, the child keeps whatever formTableId it already carries.
            FormLayoutMultiple parentLayout = formLayoutMultipleService.getById(formLayoutMultiple.getParentId(), operator);
            if (parentLayout != null && parentLayout.getFormTableId() != null) {
                formLayoutMultiple.setFormTableId(parentLayout.getFormTableId());
            }
        }

        // 创建场景应用表记录
        formLayoutMultipleService.create(formLayoutMultiple);
        // 新增场景排版日志
        FormLayoutLogUtil.addFormLayoutMultipleLog(form.getId(), String.valueOf(formLayoutMultiple.getId()),
                formLayoutMultiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_SAVE.getInterfaceName(),"add","新增",null,formLayoutMultiple,operator);

        // 初始化表单布局
        FormLayoutVersion formLayout = new FormLayoutVersion();
        // The version is built only after create because it stores the record's id as its
        // multiple-layout id. With a preset layout id, the version reuses that id.
        if (presetLayoutId != null) {
            formLayout.setId(presetLayoutId);
        }
        // Maps the terminal type to the version's layout type: PC gives pc and MOBILE gives
        // mobile. Any other or null terminal type leaves the layout type unset.
        if(TerminalType.PC.equals(formLayoutMultiple.getTerminalType())) {
            formLayout.setLayoutType(LayoutType.pc);
        }else if(TerminalType.MOBILE.equals(formLayoutMultiple.getTerminalType())) {
            formLayout.setLayoutType(LayoutType.mobile);
        }
        formLayout.setLayoutDetail("");
        formLayout.setName(formLayoutMultiple.getName());
        formLayout.setDescribe(formLayoutMultiple.getDescribe());
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(operator);
        formLayout.setTenantKey(operator.getTenantKey());
        formLayout.setForm(form);
        // Relies on create above having given formLayoutMultiple an id; a null id would fail on
        // toString.
        formLayout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
        formLayoutService.create(formLayout, operator);
        // Without a preset id, the version id is known only after formLayoutService.create. So the
        // record's versionId is written in a second update and mirrored on the returned object.
        if (presetLayoutId == null) {
            // 更新场景应用表的versionId字段
            formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), formLayout.getId(), operator);
            formLayoutMultiple.setVersionId(formLayout.getId().toString());
        }

        // Reloads the form by id so that isMulti and getModule come from the stored form and not
        // from the object passed in.
        form = formService.getById(form.getId(), operator);

        // 判定是否是新表单
        if (form.isMulti()) {
            // Multi forms get a single PageLayoutEntity whose page id is the new version id. A
            // null component list becomes empty, so the entity always has a list.
            if (comps == null) {
                comps = new ArrayList<>();
            }

            List<PageLayoutEntity> pageLayouts = new ArrayList<>();
            PageLayoutEntity pageLayout = new PageLayoutEntity();
            pageLayout.setPageId(formLayout.getId());
            pageLayout.setLayoutType(formLayoutMultiple.getLayoutType());
            pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(form.getModule()));
            pageLayout.setTerminalType(formLayoutMultiple.getTerminalType());
            pageLayout.setComps(comps);
            pageLayout.setTenantKey(operator.getTenantKey());
            pageLayout.setCreator(operator.getId());
            pageLayouts.add(pageLayout);
            formLayout.setPageLayouts(pageLayouts);

            // Relate configuration is saved while the page layout built above is still attached,
            // that is, before any excel template replaces it.
            formBuilderService.saveFormRelateConfig(formLayout, operator);

            // Only the excel layout type branches here. It keeps a caller-supplied configMap when
            // positions were assigned; otherwise the remote template service regenerates the page
            // layouts from the version, column count and position flag. Other layout types store
            // the page layout as built.
            if(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(formLayoutMultiple.getLayoutType())) {
                // 目前只有excel布局支持重绘配
                if (assignPosition && MapUtils.isNotEmpty(initParam.getConfigMap())) {
                    pageLayout.setConfigMap(initParam.getConfigMap());
                } else {
                    FormViewAttrParam viewAttrParam = new FormViewAttrParam();
                    viewAttrParam.setFormLayout(formLayout);
                    viewAttrParam.setColNum(initParam.getColNum());
                    viewAttrParam.setAssignPosition(assignPosition);
                    // The returned list replaces the one built above. Only what the template
                    // service returns is stored, even though it received the version with the
                    // caller's components attached.
                    List<PageLayoutEntity> resetPageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(viewAttrParam, operator);
                    formLayout.setPageLayouts(resetPageLayouts);
                }
            }

            // Creates the page layouts and their components in one call, with the eCode check
            // turned off.
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageLayouts(formLayout.getPageLayouts());
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.createWithComps(updateDto);
        }

        // 清除表单缓存
        formService.deleteFormCache(form.getId(), operator);

        // Returns the same object that was passed in, now carrying its id, versionId, default flag
        // and audit fields.
        return formLayoutMultiple;
    }

    /**
     * 根据id拷贝场景应用排版
     *
     * @param sourceId
     * @param targetLayoutMultiple 目标场景应用排版
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultiple copyFormLayoutMultipleById(Long sourceId, FormLayoutMultiple targetLayoutMultiple, SimpleEmployee operator) {
        // Delegates with no custom parameters.
        return this.copyFormLayoutMultipleById(sourceId, targetLayoutMultiple, null, operator);
    }

    /**
     * 根据id拷贝场景应用排版
     *
     * @param sourceId
     * @param targetLayoutMultiple 目标场景应用排版
     * @param customParam          自定义参数
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultiple copyFormLayoutMultipleById(Long sourceId, FormLayoutMultiple targetLayoutMultiple,
                                                         Map<String, Object> customParam, SimpleEmployee operator) {
        // Only source id, target and custom params are set. Module, formTableId, designer param
        // and refIdMap stay unset, so the main overload falls back to the source's formTableId,
        // skips the print path and chooses engine services by the form's module alone.
        FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                .sourceId(sourceId)
                .targetLayoutMultiple(targetLayoutMultiple)
                .customParams(customParam).build();
        return this.copyFormLayoutMultipleById(saveParam, operator);
    }

    /**
     * 根据id拷贝场景应用排版
     *
     * @param saveParam 源场景应用排版id，目标场景应用排版，自定义参数等
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultiple copyFormLayoutMultipleById(FormLayoutMultipleSaveParam saveParam, SimpleEmployee operator) {
        // Copies one layout. It creates a new record and a new version, copies the source style,
        // and for multi forms also copies the page layouts, components, relate config and child
        // layouts, all inside one transaction.
        Long sourceId = saveParam.getSourceId();
        ModuleSource module = saveParam.getModule();
        FormLayoutMultiple targetLayoutMultiple = saveParam.getTargetLayoutMultiple();
        Map<String, Object> customParam = saveParam.getCustomParams();
        FormLayoutMultiple sourceLayoutMultiple = formLayoutMultipleService.getById(sourceId, operator);
        String versionId = sourceLayoutMultiple.getVersionId();
        // The loaded source version object is reused as the new version further down. Only
        // oldLayoutId and versionId keep the source identity after that point.
        FormLayoutVersion formLayout = formLayoutService.getById(new Long(versionId), operator);
        Long formId = formLayout.getForm().getId();
        if (targetLayoutMultiple == null) {
            targetLayoutMultiple = new FormLayoutMultiple();
        }
        // sourceType decides whether the copy takes the source's terminal type. When it is false,
        // whatever terminal type the target already holds is kept, which may be null.
        boolean sourceType = targetLayoutMultiple.getSourceType();
        // Clears any id the caller's object held so that create makes a new record.
        targetLayoutMultiple.setId(null);
        targetLayoutMultiple.setForm(sourceLayoutMultiple.getForm());
        //判断前端配置是否有传递name，没有传递为名称加时间戳
        if (targetLayoutMultiple.getName() == null || StringUtils.isEmpty(targetLayoutMultiple.getName())) {
            // For example, a source named "Order" copied without a name becomes "Order" followed
            // by the current time in milliseconds.
            targetLayoutMultiple.setName(sourceLayoutMultiple.getName() + new Date().getTime());
        }
        // Only a null description falls back to the source's; an empty string is kept as given.
        if (targetLayoutMultiple.getDescribe() == null) {
            targetLayoutMultiple.setDescribe(sourceLayoutMultiple.getDescribe());
        }

        // The limits are applied after the defaults above, so generated names are capped too.
        targetLayoutMultiple.setName(FreeFormUtil.substringContent(targetLayoutMultiple.getName(), 100));
        targetLayoutMultiple.setDescribe(FreeFormUtil.substringContent(targetLayoutMultiple.getDescribe(), 2000));
        targetLayoutMultiple.setOperator(operator);
        targetLayoutMultiple.setCreator(operator);
        targetLayoutMultiple.setTenantKey(operator.getTenantKey());
        targetLayoutMultiple.setCreateTime(new Date());
        targetLayoutMultiple.setUpdateTime(new Date());
        //是否默认排版
        targetLayoutMultiple.setDefault(false);
        //是否已删除
        targetLayoutMultiple.setDelete(false);
        //排版versionId
        targetLayoutMultiple.setVersionId(null);
        //排版类型
        targetLayoutMultiple.setLayoutType(sourceLayoutMultiple.getLayoutType());
        //排版terminalType，sourceType为true时沿用源排版
        if (sourceType) {
            targetLayoutMultiple.setTerminalType(sourceLayoutMultiple.getTerminalType());
        }
        //是否系统排版
        if (targetLayoutMultiple.getIsSys() == null) {
            targetLayoutMultiple.setIsSys(false);
        }
        // An explicit formTableId on the save param overrides the source's value, which is copied
        // otherwise.
        if (saveParam.getFormTableId() != null) {
            targetLayoutMultiple.setFormTableId(saveParam.getFormTableId());
        } else {
            //主子表id
            targetLayoutMultiple.setFormTableId(sourceLayoutMultiple.getFormTableId());
        }

        // 创建场景应用表记录
        formLayoutMultipleService.create(targetLayoutMultiple);
        // 新增场景排版日志
        FormLayoutLogUtil.addFormLayoutMultipleLog(formId, String.valueOf(targetLayoutMultiple.getId()),
                targetLayoutMultiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_COPY.getInterfaceName(),"add", "新增",null, targetLayoutMultiple,operator);

        // The source version id is captured, and the source style is fetched by it, before
        // formLayout's id is cleared below.
        Long oldLayoutId = formLayout.getId();
        FormStyle oldStyle = formStyleService.getByLayoutId(oldLayoutId);

        // Turns the loaded source version into the new one. oldLayoutId records the source, a null
        // id lets create assign a new one, and name, description, tenant and multiple-layout id
        // switch to the target's.
        formLayout.setOldLayoutId(oldLayoutId);
        formLayout.setId(null);
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(operator);
        formLayout.setUpdateTime(null);
        formLayout.setName(targetLayoutMultiple.getName());
        formLayout.setDescribe(targetLayoutMultiple.getDescribe());
        formLayout.setTenantKey(operator.getTenantKey());
        formLayout.setMultipleLayoutId(targetLayoutMultiple.getId().toString());
        // If the target's terminal type is neither PC nor MOBILE, the layout type this object had
        // as the source version is kept.
        if(TerminalType.PC.equals(targetLayoutMultiple.getTerminalType())) {
            formLayout.setLayoutType(LayoutType.pc);
        }else if(TerminalType.MOBILE.equals(targetLayoutMultiple.getTerminalType())) {
            formLayout.setLayoutType(LayoutType.mobile);
        }

        formLayoutService.create(formLayout, operator);

        // The record was created with versionId null before its version existed. It is filled in
        // here, both in storage and on the returned object.
        Long targetLayoutMultipleId = targetLayoutMultiple.getId();
        // 更新场景应用表的versionId字段
        formLayoutMultipleService.updateVersionId(targetLayoutMultipleId, formLayout.getId(), operator);

        //修改对象中version_id
        targetLayoutMultiple.setVersionId(formLayout.getId().toString());

        //复制styleField
        if (oldStyle != null) {
            // The source style row becomes the target's: its id is cleared, it is pointed at the
            // new version, and references to the old layout id are replaced through FormLayoutUtil
            // before updateStyle saves it.
            oldStyle.setId(null);
            oldStyle.setLayoutId(formLayout.getId());
            oldStyle.setUpdateTime(new Date());
            FormLayoutUtil.replaceFormStyleLayoutId(oldStyle, oldLayoutId, formLayout.getId());
            formStyleService.updateStyle(oldStyle);
        }

        // Reloads the form to test isMulti and module. For old forms, the copy ends after the
        // style and only the cache is cleared.
        Form form = formService.getById(formId, operator);

        // 判定是否是新表单
        if (form.isMulti()) {
            // Page layouts are read from the source version id, not from the new version. The
            // tenant and operator used are the ones just set on formLayout, which are the
            // operator's.
            List<PageLayoutEntity> pageLayouts = pageLayoutService.listLayoutByPageId(new Long(versionId),
                    formLayout.getTenantKey(), formLayout.getOperator().getId());

            //重置pageLayout
            pageLayouts = formLayoutService.resetPageLayoutsRewrite(pageLayouts, form.getId(), new Long(versionId),
                    false, operator);
            // The reset page layouts are attached to the new version. Then components of this
            // form's deleted fields and deleted layouts are removed, and the version returned by
            // operateLayoutComps is the one used from here on.
            formLayout.setPageLayouts(pageLayouts);
            FormCompsOperateParam param = new FormCompsOperateParam.Builder().formId(formId).formLayout(formLayout)
                    .fieldIds(layoutComponentService.queryDeleteFormFieldIds(formId, operator))
                    .deleteMultipleLayoutIds(layoutComponentService.queryDeleteFormLayoutMultipleIds(formId, operator))
                    .type(FormCompsOperateParam.DELETE_COMPS).build();
            formLayout = layoutComponentService.operateLayoutComps(param, operator);

            // onlyLayout is true only when a designer param exists and asks for layout only.
            // Together with refType "print" and either a workflow form or an ebuildercard or
            // ebuilderworkflow module, it selects the print path.
            boolean onlyLayout = saveParam.getDesignerParam() != null && saveParam.getDesignerParam().getOnlyLayout();
            // 是否为打印引擎排版
            if (onlyLayout && "print".equals(targetLayoutMultiple.getRefType())
                    && (ModuleSource.workflow.equals(form.getModule())
                    || ModuleSource.ebuildercard.equals(module)
                    || ModuleSource.ebuilderworkflow.equals(module))) {
                // The print reset runs only when there is at least one page layout, and its result
                // replaces entry 0 alone.
                if (formLayout.getPageLayouts() != null && !formLayout.getPageLayouts().isEmpty()) {
                    String moduleName;
                    if (ModuleSource.workflow.equals(form.getModule())) {
                        moduleName = form.getModule().name();
                    } else {
                        moduleName = module.name();
                    }
                    //打印排版
                    FormViewAttrParam attrParam = new FormViewAttrParam();
                    attrParam.setCustomParam(customParam);
                    attrParam.setPageLayout(formLayout.getPageLayouts().get(0));
                    PageLayoutEntity pageLayout = freeFormAssistService.getFormEngineExtendService(moduleName).resetPrintPageLayout(attrParam, operator);
                    formLayout.getPageLayouts().set(0, pageLayout);
                }
            } else if (ModuleSource.workflow.equals(form.getModule()) || ModuleSource.odoc.equals(form.getModule())
                    || ModuleSource.ebuildercard.equals(module) || ModuleSource.ebuilderworkflow.equals(module)
                    || ModuleSource.fna.equals(module)) {
                // For workflow or odoc forms the engine service is chosen by the form's module;
                // for ebuildercard, ebuilderworkflow or fna it is chosen by the caller's module.
                String moduleName;
                if (ModuleSource.workflow.equals(form.getModule()) || ModuleSource.odoc.equals(form.getModule())) {
                    moduleName = form.getModule().name();
                } else {
                    moduleName = module.name();
                }
                Map<String, String> finalIds = new HashMap<>(16);
                // One-entry maps passed to the engine service: source version id to new version
                // id, and source layout id to target layout id.
                finalIds.put(versionId, formLayout.getId().toString());
                Map<String, String> finalLayoutMultipleIds = new HashMap<>();
                finalLayoutMultipleIds.put(sourceId.toString(), targetLayoutMultiple.getId().toString());
                // 模块的引擎扩展服务
                FormCopyParam copyParam = new FormCopyParam();
                copyParam.setForm(form);
                copyParam.setLayout(formLayout);
                copyParam.setReplaceIds(finalIds);
                copyParam.setLayoutMultipleIds(finalLayoutMultipleIds);
                copyParam.setCustomParam(customParam);
                freeFormAssistService.getFormEngineExtendService(moduleName).resetCopyForm(copyParam, operator);
            }

            // Each copied page layout is moved to the new version and the operator, and takes the
            // target's terminal and layout types. The map stays empty when there are no page
            // layouts, so nothing is created for them.
            List<PageLayoutEntity> newPageLayouts = formLayout.getPageLayouts();
            //配置和控件信息map<key=源layoutId,List<PageLayoutEntity> value>
            Map<Long, List<PageLayoutEntity>> pageLayoutEntityMap = new LinkedHashMap<>();
            if (CollectionUtils.isNotEmpty(newPageLayouts)) {
                for (PageLayoutEntity pageLayout : newPageLayouts) {
                    pageLayout.setPageId(formLayout.getId());
                    pageLayout.setTenantKey(operator.getTenantKey());
                    pageLayout.setCreator(operator.getId());
                    //排版类型，移动端 pc端
                    pageLayout.setTerminalType(targetLayoutMultiple.getTerminalType());
                    pageLayout.setLayoutType(targetLayoutMultiple.getLayoutType());
                }

                formLayout.setPageLayouts(newPageLayouts);

                // Writes the new version and copyLayout=true into the caller's save param, which
                // is therefore modified by this call.
                saveParam.setFormLayout(formLayout);
                saveParam.setCopyLayout(true);
                formBuilderService.saveFormRelateConfigRewrite(saveParam, operator);

                //删除控件表无用数据
                layoutComponentService.removeConfigAttr(form.getId(), newPageLayouts, operator);

                // The map key is the source version id; modifyAndCreateWithComps receives the
                // version's final page layouts under it.
                pageLayoutEntityMap.put(oldLayoutId, formLayout.getPageLayouts());
            }

            //修改,创建组件
            layoutComponentService.modifyAndCreateWithComps(pageLayoutEntityMap, true);

            //复制源排版的子排版，并挂到目标排版下
            FormLayoutMultipleSearchEntity subLayoutEntity = new FormLayoutMultipleSearchEntity();
            // Children of the source, meaning layouts whose parentId is sourceId, go through the
            // batch path. replaceIdMap maps sourceId to the new id, so every copied child gets the
            // target as its parent.
            subLayoutEntity.setFormId(formId);
            subLayoutEntity.setParentIds(Collections.singletonList(sourceId));
            List<FormLayoutMultiple> subLayoutList = formLayoutMultipleService.listEntityByParentIdList(subLayoutEntity, operator);
            if (CollectionUtils.isNotEmpty(subLayoutList)) {
                Map<Long, Long> replaceIdMap = new HashMap<>(1);
                replaceIdMap.put(sourceId, targetLayoutMultipleId);
                List<Long> subLayoutIds = new ArrayList<>();
                subLayoutList.forEach(item -> {
                    subLayoutIds.add(item.getId());
                });
                // Names and table ids are not overridden (empty maps), so the children get
                // generated names and keep their own formTableId. Grandchildren are picked up by
                // that batch call's own child lookup.
                batchCopyFormLayoutMultiple(formId, subLayoutIds, customParam, saveParam.getRefIdMap(),
                        new HashMap(), new HashMap(), module, replaceIdMap, subLayoutList, operator);
            }
        }

        // 清除表单缓存
        formService.deleteFormCache(formId, operator);
        // The cache is cleared for old and new forms alike before the target is returned.
        return targetLayoutMultiple;
    }

    /**
     * 批量拷贝场景应用排版
     *
     * @param param
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // A null or empty source list returns a plain empty HashMap without touching storage.
        // Otherwise the identity-keyed map from the duplicate-aware copy is returned.
        if (CollectionUtils.isEmpty(param.getSourceIds())) {
            return new HashMap<>();
        }
        return batchCopyDuplicateFormLayoutMultiple(param, operator);
    }

    /**
     * 批量拷贝场景应用排版
     *
     * @param param
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // The DTO stays empty when no source ids are given. layoutIdMap is set only when something
        // was copied, while customParam is echoed back whenever source ids were given.
        FormLayoutMultipleCopyDto result = new FormLayoutMultipleCopyDto();
        if (CollectionUtils.isNotEmpty(param.getSourceIds())) {
            Map<Long, Long> layoutIdMap = this.batchCopyDuplicateFormLayoutMultiple(param, operator);
            if (MapUtils.isNotEmpty(layoutIdMap)) {
                result.setLayoutIdMap(layoutIdMap);
            }
            result.setCustomParam(param.getCustomParam());

        }
        return result;
    }

    /**
     * 批量拷贝场景应用排版
     *
     * @param param
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public List<Long> batchCopyFormLayoutMultiples(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // Copies through the shared batch path without table-id overrides and returns the new
        // version ids. They come from an IdentityHashMap, so their order does not follow
        // sourceIds, and version ids of copied children are included.
        List<Long> layoutIds = new ArrayList<>();
        IdentityHashMap<Long, FormLayoutMultiple> formLayoutMultipleMap = this.batchCopyFormLayoutMultiple(param.getFormId(), param.getSourceIds(),
                param.getCustomParam(), param.getRefIdMap(), param.getTargetMultipleNames(), new HashMap(), param.getModule(), param.getReplaceIdMap(), operator);
        //目标排版的versionId集合
        for (Map.Entry<Long, FormLayoutMultiple> entry : formLayoutMultipleMap.entrySet()) {
            layoutIds.add(Long.parseLong(entry.getValue().getVersionId()));
        }
        return layoutIds;
    }

    /**
     * 批量拷贝场景应用排版
     *
     * @param param
     * @param operator
     * @return
     */
    @Override
    @Transactional
    public IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // Maps each source id to its target layout id. Keys stay the distinct Long objects created
        // in batchCopyLayout, so sourceIds [7, 7] yields two entries keyed 7, each with its own
        // target id.
        IdentityHashMap<Long, Long> result = new IdentityHashMap<>();
        IdentityHashMap<Long, FormLayoutMultiple> formLayoutMultipleMap = this.batchCopyFormLayoutMultiple(param.getFormId(), param.getSourceIds(),
                param.getCustomParam(), param.getRefIdMap(), param.getTargetMultipleNames(), new HashMap(), param.getModule(), param.getReplaceIdMap(), operator);
        //源排版id -> 目标排版id
        for (Map.Entry<Long, FormLayoutMultiple> entry : formLayoutMultipleMap.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getId());
        }
        return result;
    }

    /**
     * 根据sourceIds批量拷贝排版
     */
    private IdentityHashMap<Long, FormLayoutMultiple> batchCopyFormLayoutMultiple(Long formId, List<Long> sourceIds, Map<String, Object> customParam, Map<Long, Long> refIdMap,
                                                                                  Map<Long, String> targetMultipleNames, Map<Long, Long> targetTableIds, ModuleSource module, Map<Long, Long> replaceIdMap, SimpleEmployee operator) {
        // Looks up the form's source layouts by id, with print layouts kept. Ids that are not
        // found are skipped later without error.
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setLayoutIds(sourceIds);
        // 不筛选打印引擎排版
        entity.setFilterPrint(false);

        List<FormLayoutMultiple> sourceMultipleList = this.listFormLayoutMultipleByEntity(entity, operator);
        return batchCopyFormLayoutMultiple(formId, sourceIds, customParam, refIdMap, targetMultipleNames, targetTableIds, module, replaceIdMap, sourceMultipleList, operator);
    }

    /**
     * 根据sourceIds批量拷贝排版
     */
    private IdentityHashMap<Long, FormLayoutMultiple> batchCopyFormLayoutMultiple(Long formId, List<Long> sourceIds, Map<String, Object> customParam, Map<Long, Long> refIdMap,
                                                                                  Map<Long, String> targetMultipleNames, Map<Long, Long> targetTableIds, ModuleSource module, Map<Long, Long> replaceIdMap, List<FormLayoutMultiple> sourceMultipleList, SimpleEmployee operator) {
        // Works in two phases. The loop builds target records, versions and page layouts in memory
        // with ids generated up front. The tail then inserts layouts, versions, page layouts with
        // components, view configs, data configs, sub-form configs and styles, in that order. An
        // empty source list does nothing and returns an empty map.
        IdentityHashMap<Long, FormLayoutMultiple> resultMap = new IdentityHashMap<>();
        if (CollectionUtils.isNotEmpty(sourceMultipleList)) {
            // 源排版versionIds
            List<Long> sourceVersionIdList = new ArrayList<>();
            // 源排版map，key为源排版id
            Map<Long, FormLayoutMultiple> sourceMultipleMap = new HashMap<>();
            // 源versionId -> 目标versionId集合
            Map<Long, Set<Long>> versionIdMap = new HashMap<>(16);

            // 需要批量插入到数据库的记录
            List<FormLayoutMultiple> targetMultipleList = new ArrayList<>();
            List<FormLayoutVersion> targetVersionList = new ArrayList<>();

            // 复制页面配置和控件
            Map<Long, List<PageLayoutEntity>> targetPageLayoutEntityMap = new LinkedHashMap<>();

            // 关联表
            List<FormViewRelateConfig> targetViewConfigList = new ArrayList<>();
            List<FormDataRelateConfig> targetDataConfigList = new ArrayList<>();
            List<SubFormConfig> targetSubFormConfigList = new ArrayList<>();
            List<FormStyle> targetFormStyleList = new ArrayList<>();
            // 子排版按parentId分组
            Map<Long, List<FormLayoutMultiple>> subLayoutGroupMap = new LinkedHashMap<>();
            // sourceVersionIdList starts with the roots' version ids. For multi forms, the
            // children's ids are appended below, so the relate configs built at the end cover the
            // children too.
            sourceMultipleList.forEach(item -> {
                sourceVersionIdList.add(new Long(item.getVersionId()));
                sourceMultipleMap.put(item.getId(), item);
            });
            // 源表单
            Form form = formService.getById(formId, operator);
            // 是否是新表单，true即是新表单
            boolean newForm = form.isMulti();

            // Old forms copy layout detail, html and mobile indexes from their source versions,
            // loaded here by id. Multi forms instead collect the deleted field ids and layout ids
            // used to prune copied components, and group the sources' children by parent.
            Map<Long, FormLayoutVersion> formLayoutVersionMap = new HashMap<>();
            List<String> deleteFieldIds = new ArrayList<>();
            List<Long> deleteMultipleLayoutIds = new ArrayList<>();
            if (!newForm) {
                // 旧表单逻辑
                List<FormLayoutVersion> oldFormLayoutList = formLayoutService.findFormLayoutByIds(sourceVersionIdList, operator);
                formLayoutVersionMap = FormUtils.listObjToMapKey(oldFormLayoutList, Long.class, FormLayoutVersion::getId);
            } else {
                deleteFieldIds = layoutComponentService.queryDeleteFormFieldIds(formId, operator);
                deleteMultipleLayoutIds = layoutComponentService.queryDeleteFormLayoutMultipleIds(formId, operator);
                // 查询源排版的子排版
                FormLayoutMultipleSearchEntity subLayoutEntity = new FormLayoutMultipleSearchEntity();
                subLayoutEntity.setFormId(formId);
                subLayoutEntity.setParentIds(sourceIds);
                List<FormLayoutMultiple> subLayoutList = formLayoutMultipleService.listEntityByParentIdList(subLayoutEntity, operator);
                if (CollectionUtils.isNotEmpty(subLayoutList)) {
                    // Children are grouped by parentId. A child inherits its parent's target
                    // formTableId when the caller gave one. For example, targetTableIds {10: 99}
                    // plus child 11 of parent 10 adds {11: 99}, which changes the map passed in.
                    subLayoutList.forEach(item -> {
                        sourceVersionIdList.add(new Long(item.getVersionId()));
                        Long parentId = item.getParentId();
                        List<FormLayoutMultiple> subLayoutGroupList = subLayoutGroupMap.containsKey(parentId) ? subLayoutGroupMap.get(parentId) : new ArrayList<>();
                        subLayoutGroupList.add(item);
                        subLayoutGroupMap.put(parentId, subLayoutGroupList);
                        // 子排版沿用父排版的目标formTableId
                        if (MapUtils.isNotEmpty(targetTableIds)) {
                            if (targetTableIds.containsKey(parentId)) {
                                targetTableIds.put(item.getId(), targetTableIds.get(parentId));
                            }
                        }
                    });
                }
            }

            // One timestamp is formatted once and used for every generated name, so copies made in
            // the same batch share the same suffix.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(new Date());
            // 记录已处理的sourceId，重复出现时深拷贝页面布局
            Set<Long> sourceIdFilter = new HashSet<>();
            // Iterates sourceIds rather than the fetched list. This keeps the caller's order,
            // copies a repeated id once per occurrence, and skips ids whose source was not found.
            for (Long sourceId : sourceIds) {
                if (sourceMultipleMap.containsKey(sourceId)) {
                    FormLayoutMultiple sourceMultiple = sourceMultipleMap.get(sourceId);
                    //生成targetMultiple
                    Long targetMultipleId = IdGenerator.generate();
                    // The parent is remapped only for non-root sources (parentId neither null nor
                    // 0) whose parentId is in replaceIdMap. Otherwise the copy gets no parent.
                    Long targetParentId = null;
                    // sourceMultiple不为根节点，且替换集合存在parentId时
                    if (sourceMultiple.getParentId() != null && !"0".equals(sourceMultiple.getParentId().toString())) {
                        if (MapUtils.isNotEmpty(replaceIdMap) && replaceIdMap.containsKey(sourceMultiple.getParentId())) {
                            targetParentId = replaceIdMap.get(sourceMultiple.getParentId());
                        }
                    }
                    // 准备页面布局
                    List<PageLayoutEntity> targetPageLayoutList = preparePageLayouts(form, sourceMultiple, sourceId, sourceIdFilter, deleteFieldIds, deleteMultipleLayoutIds, operator);
                    // 以sourceId为基准，创建目标排版和版本
                    batchCopyLayout(form, module, sourceMultiple, targetMultipleId, targetParentId, refIdMap, formLayoutVersionMap, targetMultipleNames, targetTableIds,
                            date, customParam, targetMultipleList, versionIdMap, targetVersionList, targetPageLayoutList, targetPageLayoutEntityMap, resultMap, operator);

                    //复制子排版
                    if (MapUtils.isNotEmpty(subLayoutGroupMap) && subLayoutGroupMap.containsKey(sourceId)) {
                        // Children of each root are copied right after it, with the root's new id
                        // as their parent. They get no name override and no old-form version map,
                        // because children are gathered only for multi forms.
                        List<FormLayoutMultiple> subLayoutGroupList = subLayoutGroupMap.get(sourceId);
                        if (CollectionUtils.isNotEmpty(subLayoutGroupList)) {
                            // Effectively final copies, so the lambda below may use lists that
                            // were reassigned above.
                            List<String> finalDeleteFieldIds = deleteFieldIds;
                            List<Long> finalDeleteMultipleLayoutIds = deleteMultipleLayoutIds;
                            subLayoutGroupList.forEach(subLayout -> {
                                // Each child gets its own new layout id, and its page layouts go
                                // through the same first-use or deep-copy rule, keyed by the
                                // child's id.
                                Long targetSubLayoutId = IdGenerator.generate();
                                List<PageLayoutEntity> targetSubPageLayoutList = preparePageLayouts(form, subLayout, subLayout.getId(), sourceIdFilter, finalDeleteFieldIds, finalDeleteMultipleLayoutIds, operator);
                                batchCopyLayout(form, module, subLayout, targetSubLayoutId, targetMultipleId, refIdMap, null, null, targetTableIds,
                                        date, customParam, targetMultipleList, versionIdMap, targetVersionList, targetSubPageLayoutList, targetPageLayoutEntityMap, resultMap, operator);
                            });
                        }
                    }
                }
            }
            //新表单构建关联配置
            if (newForm) {
                //构建视图设置
                formLayoutInitStyleService.buildFormViewRelateConfig(sourceVersionIdList, targetViewConfigList, versionIdMap, operator);
                //构建数据选择设置
                formLayoutInitStyleService.buildFormDataRelateConfig(sourceVersionIdList, form, targetDataConfigList, versionIdMap, operator);
                //构建从表配置表数据
                formLayoutInitStyleService.buildSubFormConfig(sourceVersionIdList, targetSubFormConfigList, versionIdMap, operator);
                //构建外观样式
                formLayoutInitStyleService.buildFormStyle(sourceVersionIdList, targetFormStyleList, versionIdMap, operator);
            }
            //复制排版
            formLayoutMultipleService.batchInsert(targetMultipleList, operator);
            //复制version
            formLayoutService.batchInsert(targetVersionList, operator);

            //复制pageLayout和component
            layoutComponentService.modifyAndCreateWithComps(targetPageLayoutEntityMap, true);

            //复制视图设置
            formViewRelateConfigService.batchInsert(targetViewConfigList, operator);
            //复制数据选择设置
            formDataRelateConfigService.batchInsert(targetDataConfigList, operator);
            //复制从表配置
            subFormConfigService.batchInsert(targetSubFormConfigList, operator);
            //复制style
            formStyleService.batchInsert(targetFormStyleList, operator);
        }
        // Never null; empty when no source was found.
        return resultMap;
    }

    /**
     * 准备页面布局
     *
     * @param form                    表单，非新表单时返回空集合
     * @param sourceMultiple          源排版
     * @param sourceId                源排版的ID
     * @param sourceIdFilter          已处理的sourceId，判断是否有重复的sourceId
     * @param deleteFieldIds          已删除的字段ID
     * @param deleteMultipleLayoutIds 已删除的排版ID
     * @param operator                当前用户
     * @return 页面布局
     */
    private List<PageLayoutEntity> preparePageLayouts(Form form, FormLayoutMultiple sourceMultiple, Long sourceId, Set<Long> sourceIdFilter,
                                                      List<String> deleteFieldIds, List<Long> deleteMultipleLayoutIds, SimpleEmployee operator) {
        // Old forms have no page layouts to copy, so an empty list is returned.
        if (!form.isMulti()) {
            return new ArrayList<>();
        }
        // The first time a source id is seen, the list from getPageLayouts is used as is. Any
        // later time it is deep-copied, so that two targets never share entities whose pageId,
        // tenant and creator buildPageLayouts rewrites. For example, sourceIds [7, 7] gives the
        // original list to the first copy and a FormUtils.deepCopy to the second.
        List<PageLayoutEntity> pageLayouts = getPageLayouts(form.getId(), sourceMultiple, deleteFieldIds, deleteMultipleLayoutIds, operator);
        boolean isDeepCopy;
        if (sourceIdFilter.contains(sourceId)) {
            isDeepCopy = true;
        } else {
            isDeepCopy = false;
            sourceIdFilter.add(sourceId);
        }
        List<PageLayoutEntity> pageLayoutEntities;
        if (isDeepCopy) {
            pageLayoutEntities = FormUtils.deepCopy(pageLayouts);
        } else {
            pageLayoutEntities = pageLayouts;
        }
        return pageLayoutEntities;
    }

    /**
     * 获取布局
     *
     * @param formId                  表单ID
     * @param sourceMultiple          源排版
     * @param deleteFieldIds          已删除的字段ID
     * @param deleteMultipleLayoutIds 已删除的排版ID
     * @param operator                SimpleEmployee
     * @return 源排版的页面布局
     */
    private List<PageLayoutEntity> getPageLayouts(Long formId, FormLayoutMultiple sourceMultiple, List<String> deleteFieldIds, List<Long> deleteMultipleLayoutIds, SimpleEmployee operator) {
        // Components need pruning only if the form has deleted fields or deleted layouts. The flag
        // is part of the cache key, so pruned and unpruned reads are cached separately.
        boolean isDeleteComps = (CollectionUtils.isNotEmpty(deleteFieldIds) || CollectionUtils.isNotEmpty(deleteMultipleLayoutIds));
        // 缓存key参数：版本id和是否删除组件
        Object[] paramList = new Object[]{sourceMultiple.getVersionId(), isDeleteComps};
        // The field key combines this class name, the method name, the source version id and the
        // prune flag; the hash itself is per form id.
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getPageLayouts", paramList).toString();
        // 此key需要设定过期时间
        List<PageLayoutEntity> pageLayouts = (List<PageLayoutEntity>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // A missing or empty cached list counts as a miss, so a version without page layouts is
        // read from pageLayoutService again on every call.
        if (CollectionUtils.isEmpty(pageLayouts)) {
            // 根据versionId获取布局
            pageLayouts = pageLayoutService.listLayoutByPageId(new Long(sourceMultiple.getVersionId()),
                    sourceMultiple.getTenantKey(), sourceMultiple.getOperator().getId());
            //复制排除 DeleteFormFieldIds(控件),DeleteFormLayoutMultipleIds(排版)
            if (isDeleteComps) {
                // Wraps the list in a throwaway version for operateLayoutComps. Its return value
                // is not used, so only changes it makes to the listed entities carry on into the
                // cache and to the caller.
                FormCompsOperateParam operateParam = new FormCompsOperateParam.Builder()
                        .formLayout(new FormLayoutVersion.Builder().pageLayouts(pageLayouts).build())
                        .type(FormCompsOperateParam.DELETE_COMPS)
                        .fieldIds(deleteFieldIds).deleteMultipleLayoutIds(deleteMultipleLayoutIds).build();
                layoutComponentService.operateLayoutComps(operateParam, operator);
            }
            // The pruned list is stored with expiry RedisConstant.KEY_EXPIRE_TIME_ONE before it is
            // returned.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, pageLayouts
                    , RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return pageLayouts;
    }

    /**
     * 构建目标排版、版本和页面布局
     */
    private void batchCopyLayout(Form form, ModuleSource module, FormLayoutMultiple sourceMultiple, Long targetMultipleId, Long targetParentId, Map<Long, Long> refIdMap,
                                 Map<Long, FormLayoutVersion> formLayoutVersionMap, Map<Long, String> targetMultipleNames, Map<Long, Long> targetTableIds, String date,
                                 Map<String, Object> customParam, List<FormLayoutMultiple> targetMultipleList, Map<Long, Set<Long>> versionIdMap,
                                 List<FormLayoutVersion> targetVersionList, List<PageLayoutEntity> pageLayoutEntities,
                                 Map<Long, List<PageLayoutEntity>> targetPageLayoutEntityMap, IdentityHashMap<Long, FormLayoutMultiple> resultMap, SimpleEmployee operator) {
        // Builds one target, meaning a layout record, a version and, for multi forms, page
        // layouts, and adds each to the shared batch lists and maps. Nothing is written to storage
        // here.
        Long sourceId = sourceMultiple.getId();
        // A fresh version id is generated here so that the record, the version and the page
        // layouts can point at each other before any insert.
        Long targetVersionId = IdGenerator.generate();
        Long targetRefId = null;
        // refId is carried over only through refIdMap. A null map, or a source refId missing from
        // it, leaves the copy's refId null.
        if (sourceMultiple.getRefId() != null) {
            if (MapUtils.isNotEmpty(refIdMap) && refIdMap.containsKey(sourceMultiple.getRefId())) {
                targetRefId = refIdMap.get(sourceMultiple.getRefId());
            }
        }

        // Name and formTableId overrides are looked up by source id. Without them,
        // buildFormLayoutMultiple generates the name and the source's formTableId is kept.
        String targetMultipleName = null;
        if (MapUtils.isNotEmpty(targetMultipleNames) && targetMultipleNames.containsKey(sourceId)) {
            targetMultipleName = targetMultipleNames.get(sourceId);
        }
        Long targetTableId = null;
        if (MapUtils.isNotEmpty(targetTableIds) && targetTableIds.containsKey(sourceId)) {
            targetTableId = targetTableIds.get(sourceId);
        } else {
            targetTableId = sourceMultiple.getFormTableId();
        }
        FormLayoutMultiple targetMultiple = buildFormLayoutMultiple(sourceMultiple, targetMultipleId, targetVersionId,
                targetRefId, targetParentId, targetMultipleName, targetTableId, date, operator);
        //新建Long作为key，IdentityHashMap可保留相同sourceId的多条记录
        resultMap.put(new Long(sourceId.toString()), targetMultiple);
        //addTargetMultiple
        targetMultipleList.add(targetMultiple);

        //源versionId -> 目标versionId分组
        Long sourceVersionId = Long.parseLong(sourceMultiple.getVersionId());
        // Groups target versions by source version; for example, source version 100 copied twice
        // gives {100: {t1, t2}}. The map is handed to the relate-config builders at the end of the
        // batch.
        Set<Long> newVersionIds = versionIdMap.containsKey(sourceVersionId) ? versionIdMap.get(sourceVersionId) : new HashSet<>();
        newVersionIds.add(targetVersionId);
        versionIdMap.put(sourceVersionId, newVersionIds);

        // The old-form source version, if present in the map, supplies layout detail, html and
        // mobile indexes. With a null or empty map the new version gets none of them.
        FormLayoutVersion targetVersion = buildFormLayoutVersion(targetMultiple, targetVersionId,
                MapUtils.isNotEmpty(formLayoutVersionMap) ? formLayoutVersionMap.getOrDefault(sourceVersionId, null) : null, operator);
        //addTargetVersion
        targetVersionList.add(targetVersion);

        //新表单构建页面布局
        if (form.isMulti()) {
            buildPageLayouts(form, sourceMultiple, targetVersion, customParam, pageLayoutEntities, targetPageLayoutEntityMap, module, operator);
        }
    }

    /**
     * 批量拷贝场景应用排版，当前返回空集合
     *
     * @return
     */
    @Override
    public List<Long> batchCopyFormLayoutMultipleSupportRepeat(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // Ignores both arguments.
        return new ArrayList<>();
    }

    /**
     * Prepares the page layouts of one batch target: optional module engine reset, then new
     * ownership, then queuing in targetPageLayoutEntityMap under the source version id.
     */
    private void buildPageLayouts(Form form, FormLayoutMultiple sourceMultiple, FormLayoutVersion targetVersion, Map<String, Object> customParam,
                                  List<PageLayoutEntity> pageLayoutEntities, Map<Long, List<PageLayoutEntity>> targetPageLayoutEntityMap,
                                  ModuleSource module, SimpleEmployee operator) {
        // Attaches the prepared page layouts first, so the engine service called next receives
        // them through the copy param's layout.
        targetVersion.setPageLayouts(pageLayoutEntities);
        // Module post-processing runs for workflow or odoc forms and for ebuildercard,
        // ebuilderworkflow or fna callers. The first two are served by the form's module, the rest
        // by the caller's module.
        if (ModuleSource.workflow.equals(form.getModule())
                || ModuleSource.odoc.equals(form.getModule())
                || ModuleSource.ebuildercard.equals(module)
                || ModuleSource.ebuilderworkflow.equals(module)
                || ModuleSource.fna.equals(module)) {
            String moduleName;
            if (ModuleSource.workflow.equals(form.getModule()) || ModuleSource.odoc.equals(form.getModule())) {
                moduleName = form.getModule().name();
            } else {
                moduleName = module.name();
            }
            // Each call passes one-entry maps: source version id to target version id, and source
            // layout id to the target layout id stored on the version.
            Map<String, String> finalIds = new HashMap<>(1);
            finalIds.put(sourceMultiple.getVersionId(), targetVersion.getId().toString());
            Map<String, String> finalLayoutMultipleIds = new HashMap<>(1);
            finalLayoutMultipleIds.put(sourceMultiple.getId().toString(), targetVersion.getMultipleLayoutId());

            // 模块的引擎扩展服务
            FormCopyParam copyParam = new FormCopyParam();
            copyParam.setForm(form);
            copyParam.setLayout(targetVersion);
            copyParam.setReplaceIds(finalIds);
            copyParam.setLayoutMultipleIds(finalLayoutMultipleIds);
            copyParam.setCustomParam(customParam);
            freeFormAssistService.getFormEngineExtendService(moduleName).resetCopyForm(copyParam, operator);
        }

        // Reads the page layouts back from the version, so a list replaced by the engine service
        // is the one that gets new ownership and is queued.
        List<PageLayoutEntity> newPageLayouts = targetVersion.getPageLayouts();
        if (CollectionUtils.isNotEmpty(newPageLayouts)) {
            for (PageLayoutEntity pageLayout : newPageLayouts) {
                pageLayout.setPageId(targetVersion.getId());
                pageLayout.setTenantKey(operator.getTenantKey());
                pageLayout.setCreator(operator.getId());
            }
            // When the same source version was already copied in this batch, the earlier targets'
            // page layouts are appended to this list and the merged list replaces the entry. After
            // copies t1 then t2 of version 100, the entry holds t2's layouts followed by t1's.
            if (targetPageLayoutEntityMap.get(new Long(sourceMultiple.getVersionId())) != null) {
                List<PageLayoutEntity> pageLayoutEntityList  = targetPageLayoutEntityMap.get(new Long(sourceMultiple.getVersionId()));
                newPageLayouts.addAll(pageLayoutEntityList);
            }
            targetPageLayoutEntityMap.put(new Long(sourceMultiple.getVersionId()), newPageLayouts);
        }
    }

    /**
     * Builds a fresh record rather than cloning the source. Only form, description, layout type,
     * terminal type and isSys come from the source, and the default and delete flags are always
     * false.
     */
    private static FormLayoutMultiple buildFormLayoutMultiple(FormLayoutMultiple sourceMultiple, Long targetMultipleId, Long targetVersionId,
                                                              Long targetRefId, Long targetParentId, String targetMultipleName,
                                                              Long targetTableId, String date, SimpleEmployee operator) {
        FormLayoutMultiple targetMultiple = new FormLayoutMultiple();
        targetMultiple.setId(targetMultipleId);
        //生成targetMultiple versionId
        targetMultiple.setVersionId(targetVersionId.toString());
        targetMultiple.setForm(sourceMultiple.getForm());

        // An override name is used untouched. Without one, the name is the source name plus, in
        // brackets, a SystemEnv label and the batch date, then limited to 100 by substringContent.
        if (targetMultipleName != null) {
            targetMultiple.setName(targetMultipleName);
        } else {
            //生成name
            targetMultiple.setName(FreeFormUtil.substringContent(
                    sourceMultiple.getName() + "(" + SystemEnv.getHtmlLabelName(182488L, "复制于") + ":" + date + ")", 100));
        }
        // The description is limited to 2000 even though the source's was limited on its own
        // creation.
        targetMultiple.setDescribe(FreeFormUtil.substringContent(sourceMultiple.getDescribe(), 2000));
        targetMultiple.setOperator(operator);
        targetMultiple.setCreator(operator);
        targetMultiple.setTenantKey(operator.getTenantKey());
        targetMultiple.setCreateTime(new Date());
        targetMultiple.setUpdateTime(new Date());
        targetMultiple.setDefault(false);
        targetMultiple.setDelete(false);
        targetMultiple.setLayoutType(sourceMultiple.getLayoutType());
        targetMultiple.setTerminalType(sourceMultiple.getTerminalType());
        targetMultiple.setIsSys(sourceMultiple.getIsSys());
        // refId may be null here when refIdMap had no mapping for the source.
        targetMultiple.setRefId(targetRefId);
        //主子表id
        targetMultiple.setFormTableId(targetTableId);
        // A null targetParentId leaves the parent unset; the source's own parentId is never
        // copied.
        if (targetParentId != null) {
            targetMultiple.setParentId(targetParentId);
        }
        return targetMultiple;
    }

    /**
     * Builds the version of a batch target. It uses the pre-generated id, the target's name and
     * description, and the target's id as its multiple-layout id.
     */
    private static FormLayoutVersion buildFormLayoutVersion(FormLayoutMultiple targetMultiple, Long targetVersionId, FormLayoutVersion sourceLayout, SimpleEmployee operator) {
        FormLayoutVersion targetVersion = new FormLayoutVersion();
        targetVersion.setForm(targetMultiple.getForm());
        targetVersion.setId(targetVersionId);
        targetVersion.setCreateTime(new Date());
        targetVersion.setOperator(operator);
        targetVersion.setName(targetMultiple.getName());
        targetVersion.setDescribe(targetMultiple.getDescribe());
        targetVersion.setTenantKey(operator.getTenantKey());
        targetVersion.setMultipleLayoutId(targetMultiple.getId().toString());

        // The layout type follows the target's terminal type and is left unset for values other
        // than PC and MOBILE.
        if (TerminalType.PC.equals(targetMultiple.getTerminalType())) {
            targetVersion.setLayoutType(LayoutType.pc);
        } else if (TerminalType.MOBILE.equals(targetMultiple.getTerminalType())) {
            targetVersion.setLayoutType(LayoutType.mobile);
        }
        // Only old-form copies pass a source version, and only then are layout detail, html and
        // mobile indexes copied.
        if (sourceLayout != null) {
            targetVersion.setLayoutDetail(sourceLayout.getLayoutDetail());
            targetVersion.setLayoutHtml(sourceLayout.getLayoutHtml());
            targetVersion.setMobileIndexs(sourceLayout.getMobileIndexs());
        }
        return targetVersion;
    }

    /**
     * 按参数批量拷贝排版，不考虑重复的名称
     */
    @Override
    @Transactional
    public FormLayoutMultipleCopyDto batchCopyByParam(FormLayoutMultipleCopyParam param, SimpleEmployee operator) {
        // Each key of targetLayoutMap is a source id. Its value may supply a name and a
        // formTableId for the copy; null values, empty names and null table ids fall back to the
        // defaults. A null or empty map returns an empty DTO.
        FormLayoutMultipleCopyDto result = new FormLayoutMultipleCopyDto();
        Map<Long, FormLayoutMultiple> targetLayoutMap = param.getTargetLayoutMap();
        if (MapUtils.isNotEmpty(targetLayoutMap)) {
            List<Long> sourceIds = new ArrayList<>();
            Map<Long, String> targetMultipleNames = new HashMap<>();
            Map<Long, Long> targetTableIds = new HashMap<>();
            for (Map.Entry<Long, FormLayoutMultiple> entry : targetLayoutMap.entrySet()) {
                Long sourceId = entry.getKey();
                sourceIds.add(sourceId);
                FormLayoutMultiple targetLayout = entry.getValue();
                if (targetLayout != null) {
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(targetLayout.getName())) {
                        targetMultipleNames.put(sourceId, targetLayout.getName());
                    }
                    if (targetLayout.getFormTableId() != null) {
                        targetTableIds.put(sourceId, targetLayout.getFormTableId());
                    }
                }
            }
            // Uses the same batch path with these overrides. The table-id map may gain entries for
            // children of the listed sources during the call.
            IdentityHashMap<Long, FormLayoutMultiple> formLayoutMultipleMap = this.batchCopyFormLayoutMultiple(param.getFormId(), sourceIds,
                    param.getCustomParam(), param.getRefIdMap(), targetMultipleNames, targetTableIds, param.getModule(), param.getReplaceIdMap(), operator);
            // Turns the result into a HashMap of source id to new layout id. Unlike the
            // identity-keyed batch result, equal source ids collapse into one entry here.
            Map<Long, Long> layoutIdMap = new HashMap<>();
            if (MapUtils.isNotEmpty(formLayoutMultipleMap)) {
                for (Map.Entry<Long, FormLayoutMultiple> entry : formLayoutMultipleMap.entrySet()) {
                    layoutIdMap.put(entry.getKey(), entry.getValue().getId());
                }
            }
            result.setLayoutIdMap(layoutIdMap);
        }
        return result;
    }

    /**
     * 根据id更新isDelete字段
     *
     * @param id
     * @param isDelete
     * @param operator
     */
    @Override
    @Transactional
    public void updateIsDelete(Long id, Integer isDelete, SimpleEmployee operator) {
        formLayoutMultipleService.updateIsDelete(id, isDelete, operator);
    }

    /**
     * 根据查询条件分页查询排版
     *
     * @param entity
     * @param formLayoutMultiplePage 分页对象
     * @param operator
     * @return
     */
    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity,
                                                                      Page<FormLayoutMultiple> formLayoutMultiplePage,
                                                                      SimpleEmployee operator) {
        return formLayoutMultipleService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, operator);
    }

    /**
     * 根据id批量更新isDelete字段
     *
     * @param ids
     * @param isDelete
     * @param operator
     */
    @Override
    @Transactional
    public void batchUpdateIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee operator) {
        // A null or empty id list does nothing and the service is not called.
        if (CollectionUtils.isNotEmpty(ids)) {
            formLayoutMultipleService.batchUpdateIsDelete(ids, isDelete, operator);
        }
    }

    /**
     * 初始化表单组件
     *
     * @param components 表单的组件数据
     * @param layoutType 布局类型
     * @param operator
     * @return
     */
    @Override
    public List<LayoutComponentEntity> initComponent(List<Component> components,
                                                     com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, SimpleEmployee operator) {
        // assignPosition is false, so excel position checks are skipped and componentMap stays
        // empty. No Title is then turned into an internal title.
        FormCompsInitParam initParam = new FormCompsInitParam.Builder().components(components).layoutType(layoutType)
                .assignPosition(false).build();
        return this.initComponent(initParam, operator);
    }

    /**
     * 初始化布局组件
     *
     * @param initParam 初始化参数
     * @param operator
     * @return
     */
    @Override
    public List<LayoutComponentEntity> initComponent(FormCompsInitParam initParam, SimpleEmployee operator) {
        // Keeps only the component entities and drops the id maps of the full result.
        return this.initLayoutComponent(initParam, operator).getComps();
    }

    /**
     * 初始化布局组件
     *
     * @param initParam 初始化参数
     * @param operator
     * @return
     */
    @Override
    public FormCompsInitDto initLayoutComponent(FormCompsInitParam initParam, SimpleEmployee operator) {
        // Three passes share state. The position check fills componentMap (excel with assigned
        // positions only), initComponentConfig flattens each root tree into ebComps with node
        // links, and initLayoutComponents serialises that flat list and fills the id maps.
        List<Component> components = initParam.getComponents();
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = initParam.getLayoutType();
        Boolean assignPosition = initParam.getAssignPosition();
        Long versionId = initParam.getVersionId();
        Map<String, Component> componentMap = new HashMap<>();
        Map<String, Set<String>> positionRecord = new HashMap<>();
        // 组件dataKey与布局组件id映射关系
        Map<String, String> componentIdMap = new HashMap<>();
        // 标题组件关联组件的dataKey和标题组件id映射关系
        Map<String, String> componentTitleIdMap = new HashMap<>();
        // excel布局下，选项卡组件dataKey与页签nodeId集合的映射关系
        Map<String, List<String>> componentChildIdsMap = new HashMap<>();

        // 布局配置的组件集合
        List<Component> ebComps = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(components)) {
            // Each root is checked before it is configured, because configuration replaces its
            // excel config. In excel layouts the root index i becomes its row unless it carries
            // its own row and column.
            for (int i = 0; i < components.size(); i++) {
                Component comp = components.get(i);
                this.checkPositionAndParseComponentMap(positionRecord, layoutType, componentMap, comp,
                        assignPosition, "ROOT");
                this.initComponentConfig(ebComps, comp, "ROOT", null, layoutType, i);
            }
        }
        // The three id maps are filled only for excel layouts; for other layout types the DTO
        // carries them empty.
        List<LayoutComponentEntity> comps = this.initLayoutComponents(layoutType, componentIdMap,
                componentTitleIdMap, componentChildIdsMap, componentMap, ebComps, versionId);
        return new FormCompsInitDto.Builder().comps(comps).componentIdMap(componentIdMap)
                .componentTitleIdMap(componentTitleIdMap).componentChildIdsMap(componentChildIdsMap).build();
    }

    /**
     * Validates assigned excel cells, recursing into DataTable, Fold and TabControl children, and
     * records each validated component by dataKey in componentMap.
     */
    private void checkPositionAndParseComponentMap(Map<String, Set<String>> positionRecordMap,
                                                   com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, Map<String, Component> componentMap,
                                                   Component comp, Boolean assignPosition, String parent) {
        // Active only for excel with assignPosition true. Every component, nested ones included,
        // must then have both row and column, and positions must be unique within their parent.
        // For example, two roots both at row 1, column 2 map to "1_2" under "ROOT", so the second
        // throws FormException.
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL == layoutType && assignPosition) {
            Set<String> positionRecord;
            if (positionRecordMap.containsKey(parent)) {
                positionRecord = positionRecordMap.get(parent);
            } else {
                positionRecord = new HashSet<>();
                positionRecordMap.put(parent, positionRecord);
            }
            if ((comp.getExcel() == null) || (comp.getExcel() != null &&
                    (comp.getExcel().getRow() == null || comp.getExcel().getCol() == null))) {
                throw new FormException(SystemEnv.getHtmlLabelName(260834L,"不支持仅设置部分组件的单元格位置"));
            }

            // When positions are assigned, a Title must name the component it belongs to; the
            // internal-title conversion later looks that key up in componentMap.
            if (comp instanceof Title && ((Title) comp).getAssociatedDataKey() == null) {
                throw new FormException(SystemEnv.getHtmlLabelName(260854L,"标题组件的关联组件datKey不能为空"));
            }
            Integer row = comp.getExcel().getRow(); // 行
            Integer col = comp.getExcel().getCol(); // 列
            // 检查位置是否唯一
            String position = row + "_" + col;
            if (positionRecord.contains(position)) {
                throw new FormException(SystemEnv.getHtmlLabelName(260851L,"不支持设置重复的单元格位置"));
            }
            positionRecord.add(position);
            // A later component with the same dataKey replaces the earlier entry.
            componentMap.put(comp.getDataKey(), comp);

            // DataTable and Fold children are checked under their container's dataKey and tab
            // children under the tab's index, so the same cell may be used again in another
            // container.
            if (comp instanceof DataTable) {
                DataTable dataTable = (DataTable) comp;
                List<Component> children = dataTable.getComponents();
                for (Component component : children) {
                    this.checkPositionAndParseComponentMap(positionRecordMap, layoutType, componentMap, component,
                            assignPosition, dataTable.getDataKey());
                }
            }
            if (comp instanceof Fold) {
                Fold fold = (Fold) comp;
                List<Component> children = fold.getComponents();
                for (Component component : children) {
                    this.checkPositionAndParseComponentMap(positionRecordMap, layoutType, componentMap, component,
                            assignPosition, fold.getDataKey());
                }
            }
            if (comp instanceof TabControl) {
                TabControl tabControl = (TabControl) comp;
                List<Tab> tabOptionTitle = ((TabControl) comp).getTabOptionTitle();
                List<List<Component>> tabComponents = tabControl.getTabComponents();
                if (CollectionUtils.isNotEmpty(tabOptionTitle) && CollectionUtils.isNotEmpty(tabComponents)) {
                    // Tab titles and tab component lists are paired by index, so their sizes must
                    // match. When either one is empty, the tabs' children are not checked at all.
                    if (tabOptionTitle.size() != tabComponents.size()) {
                        throw new FormException(SystemEnv.getHtmlLabelName(262772L,"选项卡组件集合大小，需要和选项卡标题列表，设置的大小相同"));
                    }
                    for (int i = 0; i < tabOptionTitle.size(); i++) {
                        Tab tab = tabOptionTitle.get(i);
                        List<Component> components = tabComponents.get(i);
                        for (Component component : components) {
                            this.checkPositionAndParseComponentMap(positionRecordMap, layoutType, componentMap, component,
                                    assignPosition, tab.getIndex());
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens comp and its descendants into ebComps, each parent ahead of its children, giving
     * each one a layout config linked to its parent's node.
     */
    private void initComponentConfig(List<Component> ebComps, Component comp, String parentNodeId, Component
            parent, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, int index) {
        // Configures comp first, as column 0 at row index, so its node id exists before any child
        // calls getCompNodeId on it.
        this.initFieldConfig(comp, parentNodeId, parent, layoutType, 0, index, null);
        ebComps.add(comp);

        // A tab control needs both titles and components with equal sizes; otherwise none of its
        // children are flattened.
        if (comp instanceof TabControl && CollectionUtils.isNotEmpty(((TabControl) comp).getTabOptionTitle()) &&
                CollectionUtils.isNotEmpty(((TabControl) comp).getTabComponents())) {

            List<Tab> tabOptionTitle = ((TabControl) comp).getTabOptionTitle();
            List<List<Component>> tabComponents = ((TabControl) comp).getTabComponents();
            if (tabOptionTitle.size() == tabComponents.size()) {
                for (int i = 0; i < tabOptionTitle.size(); i++) {
                    Tab tab = tabOptionTitle.get(i);

                    // In flow, each tab gets a Container linked from the tab control by the tab's
                    // uid, and the tab's children nest under that container. In excel, the
                    // children sit directly under the tab's uid with no parent component.
                    Container container = new Container();
                    if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                        this.initFieldConfig(container, this.getCompNodeId(comp, layoutType),
                                comp, layoutType, null, 0, tab.getUid());
                        ebComps.add(container);
                    }

                    List<Component> children = tabComponents.get(i);
                    if (CollectionUtils.isNotEmpty(children)) {
                        for (int j = 0; j < children.size(); j++) {
                            Component child = children.get(j);
                            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                                this.initComponentConfig(ebComps, child, this.getCompNodeId(container, layoutType),
                                        container, layoutType, j);
                            } else {
                                this.initComponentConfig(ebComps, child, tab.getUid(),
                                        null, layoutType, j);
                            }

                        }
                    }
                }
            }
        } else if (comp instanceof Layout && CollectionUtils.isNotEmpty(((Layout) comp).getComponents())) {
            List<Component> children = ((Layout) comp).getComponents();

            // The wrapper container is configured and added only for non-excel layouts of other
            // Layout types, or for a tiled DataTable in flow. The flow branches below that nest
            // children in it run only in those same cases.
            Container container = new Container();
            // flow布局下平铺展示的dataTable
            boolean isViewTypeTile = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)
                    && comp instanceof DataTable && isViewTypeTile((DataTable) comp);
            // 非excel布局下，除dataTable、分栏、多列容器外需要container；平铺的dataTable也需要container
            if ((!com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)
                    && !(comp instanceof DataTable) && !(comp instanceof ColumnPanel)
                    && !(comp instanceof MultiColumn)) || isViewTypeTile) {
                this.initFieldConfig(container, this.getCompNodeId(comp,
                        layoutType), comp, layoutType, null, 0, null);
                ebComps.add(container);
            }
            for (int j = 0; j < children.size(); j++) {
                Component child = children.get(j);
                // A DataTable's direct children each add their index to layoutDetail and an entry
                // to thArray. Since initFieldConfig reset layoutDetail to empty, three children
                // give ["0","1","2"]. They get the table's subFormId if editable or complex, and
                // are wrapped by initContainer or placed in the tile container.
                if (comp instanceof DataTable) {
                    if (child instanceof DataTable) {
                        // A nested DataTable is configured at the outer table's own level, and its
                        // children are indexed into the nested table.
                        this.initFieldConfig(child, parentNodeId, parent, layoutType, null, null, null);
                        List<Component> subFormChildList = ((DataTable) child).getComponents();
                        if (CollectionUtils.isNotEmpty(subFormChildList)) {
                            for (int k = 0; k < subFormChildList.size(); k++) {
                                ((DataTable) child).getLayoutDetail().add(k + "");
                                ((DataTable) child).getThArray().add(233);
                                Component subFormChild = subFormChildList.get(k);
                                this.initContainer(subFormChild, child, k, layoutType, ebComps);
                                ebComps.add(subFormChild);
                            }
                        }
                    } else {
                        ((DataTable) comp).getLayoutDetail().add(j + "");

                        ((DataTable) comp).getThArray().add(233);
                        if (isViewTypeTile) {
                            this.initFieldConfig(child, this.getCompNodeId(container, layoutType), container, layoutType,
                                    null, null, null);
                        } else {
                            this.initContainer(child, comp, j, layoutType, ebComps);
                        }
                        if (child instanceof EditableComponent) {
                            ((EditableComponent) child).setSubFormId(((DataTable) comp).getSubFormId());
                        } else if (child instanceof ComplexComponent) {
                            ((ComplexComponent) child).setSubFormId(((DataTable) comp).getSubFormId());
                        }
                        ebComps.add(child);
                    }
                } else if (comp instanceof ColumnPanel) {
                    // ColumnPanel and MultiColumn children each take slot j through initContainer.
                    this.initContainer(child, comp, j, layoutType, ebComps);
                    ebComps.add(child);
                } else if (comp instanceof MultiColumn) {
                    this.initContainer(child, comp, j, layoutType, ebComps);
                    ebComps.add(child);
                } else if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                    // Other layouts recurse: in flow under the wrapper container, otherwise
                    // directly under the layout.
                    this.initComponentConfig(ebComps, child, this.getCompNodeId(container, layoutType), container,
                            layoutType, j);
                } else {
                    this.initComponentConfig(ebComps, child, this.getCompNodeId(comp, layoutType), comp,
                            layoutType, j);
                }
            }
            // flow布局下的多列容器和分栏，子组件不足列数时补齐空的容器
            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)
                    && (comp instanceof MultiColumn || comp instanceof ColumnPanel)) {
                // Flow column layouts are padded with empty containers up to their size. For
                // example, a MultiColumn of size 3 with one child gets containers at positions 1
                // and 2.
                int size = comp instanceof MultiColumn ? ((MultiColumn) comp).getSize() : ((ColumnPanel) comp).getSize();
                if (size > children.size()) {
                    for (int i = children.size(); i < size; i++) {
                        Container childContainer = new Container();
                        this.initFieldConfig(childContainer, this.getCompNodeId(comp, layoutType), comp, layoutType,
                                0, i, null);
                        ebComps.add(childContainer);
                    }
                }
            }
        }
    }

    /**
     * True only when viewType equals "tile"; null or blank values give false.
     */
    private boolean isViewTypeTile(DataTable dataTable) {
        boolean isTitle = false;
        String vieType = dataTable.getViewType();
        if (org.apache.commons.lang3.StringUtils.isNotBlank(vieType) && "tile".equals(vieType)) {
            isTitle = true;
        }
        return isTitle;
    }

    /**
     * Places child in slot j of comp. Excel configures the child directly. Other layouts add a
     * Container at slot j and then place the child inside it at the same index; the container is
     * added to the flat list before the caller adds the child.
     */
    private void initContainer(Component child, Component comp, int j,
                               com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, List<Component> ebComps) {
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {
            this.initFieldConfig(child, this.getCompNodeId(comp,
                    layoutType), comp, layoutType, 0, j, null);
        } else {
            Container childContainer = new Container();
            this.initFieldConfig(childContainer, this.getCompNodeId(comp,
                    layoutType), comp, layoutType, 0, j, null);
            ebComps.add(childContainer);
            this.initFieldConfig(child, this.getCompNodeId(childContainer, layoutType), childContainer, layoutType, 0, j, null);
        }
    }

    /**
     * Reads the node id from the flow or excel config, so comp must already have gone through
     * initFieldConfig for that layout type.
     */
    private String getCompNodeId(Component comp, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType) {
        LayoutTypeConfig parentConfig = (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW
                ? comp.getFlow() : comp.getExcel());
        return parentConfig.getNodeId();
    }

    /**
     * Gives field a new LayoutTypeConfig, links it into its parent's config, and stores it as the
     * flow or excel config. col and row matter only in excel; tabNodeId only for tab-control
     * parents in flow.
     */
    private void initFieldConfig(Component field, String parentNodeId, Component parent,
                                 com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, Integer col, Integer row,
                                 String tabNodeId) {
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)
                && (field.getSingleRow() || field.isSingleRow())) {
            // In flow, either single-row flag sets columnRatio to "12".
            field.setColumnRatio("12");
        }
        LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
        // The node id is the first 10 characters of Util.getUUIDStartsWithLetter(). Only Container
        // configs are marked as canvas.
        layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        layoutTypeConfig.setNodes(new ArrayList<>());
        layoutTypeConfig.setLinkedNodes(new LinkedHashMap<>());
        layoutTypeConfig.setIsCanvas(field instanceof Container);

        String fieldId = null;
        // Typed components without an id get a generated one (subFormId for DataTable), which
        // becomes fieldId and later the excel associatedId. DataTable and ColumnPanel also get
        // layoutDetail reset to empty, and MultiColumn has its name and title replaced by a label.
        // A ModuleField gets an id only when it has no moduleComp.
        if (field instanceof DataTable) {
            ((DataTable) field).setLayoutDetail(new ArrayList<>());
            if (StringUtils.isEmpty(((DataTable) field).getSubFormId())) {
                ((DataTable) field).setSubFormId(IdGenerator.generate() + "");
            }
            fieldId = ((DataTable) field).getSubFormId();
        } else if (field instanceof TabControl) {
            if (StringUtils.isEmpty(((TabControl) field).getFieldId())) {
                ((TabControl) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((TabControl) field).getFieldId();
        } else if (field instanceof ColumnPanel) {
            ((ColumnPanel) field).setLayoutDetail(new ArrayList<>());
            if (StringUtils.isEmpty(((ColumnPanel) field).getFieldId())) {
                ((ColumnPanel) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ColumnPanel) field).getFieldId();
        } else if (field instanceof MultiColumn) {
            field.setName(SystemEnv.getHtmlLabelName(218920L, "多列容器"));
            field.setTitle(SystemEnv.getHtmlLabelName(218920L, "多列容器"));
            if (StringUtils.isEmpty(((MultiColumn) field).getFieldId())) {
                ((MultiColumn) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((MultiColumn) field).getFieldId();
        } else if (field instanceof EditableComponent) {
            if (StringUtils.isEmpty(((EditableComponent) field).getFieldId())) {
                ((EditableComponent) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((EditableComponent) field).getFieldId();
        } else if (field instanceof ComplexComponent) {
            if (StringUtils.isEmpty(((ComplexComponent) field).getFieldId())) {
                ((ComplexComponent) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ComplexComponent) field).getFieldId();
        } else if (field instanceof Panel) {
            if (StringUtils.isEmpty(((Panel) field).getFieldId())) {
                ((Panel) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((Panel) field).getFieldId();
        } else if (field instanceof SystemField) {
            if (StringUtils.isEmpty(((SystemField) field).getFieldId())) {
                ((SystemField) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((SystemField) field).getFieldId();
        } else if (field instanceof ModuleField && ((ModuleField) field).getModuleComp() == null) {
            //模块控件只在moduleComp为空时补充fieldId
            if (StringUtils.isEmpty(((ModuleField) field).getFieldId())) {
                ((ModuleField) field).setFieldId(IdGenerator.generate() + "");
            }
            fieldId = ((ModuleField) field).getFieldId();
        }
        // parentNodeId may differ from the parent's own node id. Excel tab children, for example,
        // pass the tab uid with a null parent, and only the node id is recorded then.
        if (parentNodeId != null) {
            layoutTypeConfig.setParent(parentNodeId);
        }
        // In flow, Layout parents record the child in linkedNodes under a key chosen by parent
        // type. In excel, Layout parents get linkedNodes reset and, except Fold and DataTable,
        // list the child in nodes. Non-Layout parents always list the child in nodes.
        if (parent != null) {
            LayoutTypeConfig parentConfig = layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW
                    ? parent.getFlow() : parent.getExcel();
            if (parent instanceof Layout) {
                if (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW) {
                    if (parent instanceof TabControl) {
                        // The key for a tab control is the tab uid passed in as tabNodeId.
                        parentConfig.getLinkedNodes().put(tabNodeId, layoutTypeConfig.getNodeId());
                    } else if (parent instanceof MultiColumn) {
                        field.setName(SystemEnv.getHtmlLabelName(218919L, "列"));
                        field.setTitle(SystemEnv.getHtmlLabelName(218919L, "列"));
                        StringBuilder cols = new StringBuilder();
                        // Sizes over 6 are capped at 6, and size 5 is fixed at "2:2:2:4:2".
                        // Otherwise each column gets 12 / size, so size 3 gives "4:4:4" and size 4
                        // gives "3:3:3:3". The linked-node key then appends "_" and the row, for
                        // example "4:4:4_1" for the second column.
                        int size = ((MultiColumn) parent).getSize();
                        if (size > 6) {
                            size = 6;
                        }
                        if (size == 5) {
                            cols = new StringBuilder("2:2:2:4:2");
                        } else {
                            int ratio = 12 / size;
                            for (int i = 0; i < size; i++) {
                                if (i == (size - 1)) {
                                    cols.append(ratio);
                                } else {
                                    cols.append(ratio).append(":");
                                }
                            }
                        }
                        ((MultiColumn) parent).setCols(cols.toString());
                        // 平铺的容器key值为列比例+_+位置
                        parentConfig.getLinkedNodes().put(cols.append("_").append(row).toString(),
                                layoutTypeConfig.getNodeId());
                    } else if (parent instanceof DataTable) {
                        // DataTable slots are keyed by row index. A tiled table has a single
                        // container, keyed "list_container_" plus its subFormId.
                        field.setName(SystemEnv.getHtmlLabelName(217213L, "容器"));
                        field.setTitle(SystemEnv.getHtmlLabelName(217213L, "容器"));
                        if (isViewTypeTile((DataTable) parent)) {
                            String subFormId = ((DataTable) parent).getSubFormId();
                            parentConfig.getLinkedNodes().put("list_container_" + subFormId,
                                    layoutTypeConfig.getNodeId());
                        }
                        else {
                            parentConfig.getLinkedNodes().put(row + "", layoutTypeConfig.getNodeId());
                        }
                    } else {
                        // Other Layout parents key their slots by row; under a Fold the slot is
                        // also renamed with a label.
                        if (parent instanceof Fold) {
                            field.setName(SystemEnv.getHtmlLabelName(217213L, "容器"));
                            field.setTitle(SystemEnv.getHtmlLabelName(217213L, "容器"));
                        }
                        parentConfig.getLinkedNodes().put(row + "", layoutTypeConfig.getNodeId());
                    }
                } else {
                    //先清空已有的linkedNodes，再重新添加
                    parentConfig.setLinkedNodes(new HashMap<>());
                    if (!(parent instanceof Fold) && !(parent instanceof DataTable)) {
                        parentConfig.getNodes().add(layoutTypeConfig.getNodeId());
                    }
                }
            } else {
                // Non-Layout parents, such as a Container, list each child's node id in nodes, in
                // call order.
                parentConfig.getNodes().add(layoutTypeConfig.getNodeId());
            }
        }
        if (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW) {
            // In flow, col and row are not stored; the position is held by the parent's
            // linkedNodes key.
            field.setFlow(layoutTypeConfig);
        } else {
            layoutTypeConfig.setCol(col);
            layoutTypeConfig.setRow(row);
            // 组件已指定单元格位置时，使用指定的位置
            LayoutTypeConfig config = field.getExcel();
            // The excel position defaults to the given col and row. A component that already
            // carries both row and column keeps them, which is how assigned positions survive
            // configuration.
            if (config != null && config.getRow() != null && config.getCol() != null) {
                layoutTypeConfig.setCol(config.getCol());
                layoutTypeConfig.setRow(config.getRow());
            }

            // DataTable with an excelTable, Fold and TabControl are marked as layouts. A
            // TabControl also gets a uid for every tab that lacks one, and all uids are listed in
            // order as sheetTabs.
            if (field instanceof DataTable && config != null
                    && CollectionUtils.isNotEmpty(config.getExcelTable())) {
                layoutTypeConfig.setIsLayOut(true);
                layoutTypeConfig.setExcelTable(config.getExcelTable());
            }
            if (field instanceof Fold) {
                layoutTypeConfig.setIsLayOut(true);
            }
            if (field instanceof TabControl) {
                layoutTypeConfig.setIsLayOut(true);
                List<Tab> tabOptionTitle = ((TabControl) field).getTabOptionTitle();
                List<String> sheetTabs = new ArrayList<>();
                for (Tab tab : tabOptionTitle) {
                    if (tab.getUid() == null) {
                        String nodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
                        tab.setUid(nodeId);
                    }
                    sheetTabs.add(tab.getUid());
                }
                layoutTypeConfig.setSheetTabs(sheetTabs);
            }
            // This replaces the component's earlier excel config; only the row, column and
            // excelTable read above carry over.
            field.setExcel(layoutTypeConfig);

            // 补充associatedId关联组件的属性
            field.setAssociatedId(fieldId);
        }
        // A LayoutConfig is created only when absent, so one the component already has is kept.
        if (field.getLayout() == null) {
            field.setLayout(new LayoutConfig());
        }
    }

    /**
     * Serialises each flattened component into a LayoutComponentEntity with a new UUID id and a
     * JSON config. For excel it also records dataKey, title and tab-uid mappings, and sets
     * refBusinessId from numeric field ids.
     */
    private List<LayoutComponentEntity> initLayoutComponents(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType,
                                                             Map<String, String> componentIdMap, Map<String, String> componentTitleIdMap,
                                                             Map<String, List<String>> componentChildIdsMap,
                                                             Map<String, Component> componentMap,
                                                             List<Component> components, Long versionId) {
        List<LayoutComponentEntity> layoutComponents = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(components)) {
            for (Component component : components) {
                LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
                // A module field that brings a prebuilt entity reuses it with a new id. Its stored
                // config loses "excel" and is overlaid with the component's JSON minus moduleComp
                // and fieldId, so the component's values win on clashes.
                if (component instanceof ModuleField && ((ModuleField) component).getModuleComp() != null) {
                    layoutComponent = ((ModuleField) component).getModuleComp();
                    layoutComponent.setId(Util.getUUIDStartsWithLetter());
                    JSONObject oldConfig = JSONObject.parseObject(layoutComponent.getConfig());
                    oldConfig.remove("excel");
                    JSONObject newConfig = JSONObject.parseObject(JSON.toJSONString(component));
                    newConfig.remove("moduleComp");
                    newConfig.remove("fieldId");
                    oldConfig.putAll(newConfig);
                    layoutComponent.setConfig(oldConfig.toJSONString());
                } else {
                    // For other components the type comes from ComponentConfig by componentKey, or
                    // "ModuleField" when no key is set. DividingLine and SerialNumber keep their
                    // own type field.
                    if (component.getComponentKey() != null
                            && !(component instanceof DividingLine)
                            && !(component instanceof SerialNumber)) {
                        component.setType(ComponentConfig.getComponentType(component.getComponentKey().toString()));
                    }
                    layoutComponent.setType(component.getComponentKey() == null ? "ModuleField"
                            : ComponentConfig.getComponentType(component.getComponentKey().name()));
                    layoutComponent.setId(Util.getUUIDStartsWithLetter());
                    // MultiColumn is serialised with field order kept and without componentKey and
                    // size; none of the steps below apply to it.
                    if ("MultiColumn".equals(layoutComponent.getType())) {
                        // 保持字段顺序序列化
                        JSONObject config = JSONObject.parseObject(JSON.toJSONString(component),
                                Feature.OrderedField);
                        config.remove("componentKey");
                        config.remove("size");
                        layoutComponent.setConfig(config.toJSONString());
                    } else {
                        if (component instanceof TabControl) {
                            // 保存选项卡信息
                            List<String> tabNodeIds = new ArrayList<>();
                            List<Tab> tabOptionTitle = ((TabControl) component).getTabOptionTitle();
                            if (CollectionUtils.isNotEmpty(tabOptionTitle)) {
                                // A tab name that is JSON becomes the labelName when it has a
                                // nameAlias value, and is otherwise replaced by "tab". With a
                                // versionId, targetId is set on the labelName. The uids are
                                // gathered for componentChildIdsMap.
                                tabOptionTitle.forEach(tab -> {
                                    // name不为空而且是json类型
                                    if (!StringUtils.isEmpty(tab.getName()) && JsonUtils.isJsonType(tab.getName())) {
                                        JSONObject tabJson = JSONObject.parseObject(tab.getName());
                                        if (FreeFormUtil.checkValueIsNotEmpty(tabJson, "nameAlias")) {
                                            tab.setLabelName(tabJson);
                                        }else {
                                            tab.setName("tab");
                                        }
                                    }
                                    if (versionId != null && !StringUtils.isEmpty(tab.getLabelName())) {
                                        JSONObject tabJson = JSONObject.parseObject(JSONObject.toJSONString(tab.getLabelName()));
                                        tabJson.put("targetId", versionId.toString());
                                        tab.setLabelName(tabJson);
                                    }
                                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(tab.getUid())) {
                                        tabNodeIds.add(tab.getUid());
                                    }
                                });
                            }
                            // 保存到控件表中，不应该存子组件
                            ((TabControl) component).setTabComponents(null);
                            // Children are stripped before serialising, which changes the caller's
                            // objects. The flattening pass must therefore run first, as
                            // initLayoutComponent does.
                            if (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL
                                    && org.apache.commons.lang3.StringUtils.isNotBlank(component.getDataKey())) {
                                componentChildIdsMap.put(component.getDataKey(), tabNodeIds);
                            }
                        } else if (component instanceof Layout) {
                            // 保存到控件表中，不应该存子组件
                            ((Layout) component).setComponents(null);
                            // TableLayout additionally drops layoutDetail from its stored config.
                            if (component instanceof TableLayout) {
                                // 表格布局不保存layoutDetail
                                ((TableLayout) component).setLayoutDetail(null);
                            }
                        }
                        String config = JSON.toJSONString(component);

                        // In the stored JSON, each tab's labelName, when present, replaces its
                        // name and is then removed.
                        if (component instanceof TabControl) {
                            JSONObject configJson = JSONObject.parseObject(config);
                            // 选项卡的labelName替换为name
                            if (configJson != null && configJson.containsKey("tabOptionTitle")) {
                                JSONArray tabOptionTitle = configJson.getJSONArray("tabOptionTitle");
                                if (CollectionUtils.isNotEmpty(tabOptionTitle)) {
                                    JSONArray resetTabOptionTitle = new JSONArray();

                                    for (int i = 0; i < tabOptionTitle.size(); i++) {
                                        JSONObject tab = JSON.parseObject(JSON.toJSONString(tabOptionTitle.get(i)));
                                        if (tab.containsKey("labelName")) {
                                            tab.put("name", tab.get("labelName"));
                                            tab.remove("labelName");
                                        }
                                        resetTabOptionTitle.add(tab);
                                    }
                                    configJson.put("tabOptionTitle", resetTabOptionTitle);
                                    config = JSON.toJSONString(configJson);
                                }

                            }

                        }
                        // compProperties are merged into the top level of the config and override
                        // equal keys. In excel, their fieldId is also copied to associatedId.
                        // compProperties is then cleared on the component.
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(component.getCompProperties())) {
                            JSONObject configJson = JSONObject.parseObject(config);
                            JSONObject compPropertiesJson = JSON.parseObject(component.getCompProperties());
                            // excel布局下关联关系使用associatedId
                            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)
                                    && compPropertiesJson.containsKey("fieldId")) {
                                compPropertiesJson.put("associatedId", compPropertiesJson.getString("fieldId"));
                            }
                            configJson.putAll(compPropertiesJson);
                            configJson.remove("compProperties");
                            component.setCompProperties(null);
                            config = JSON.toJSONString(configJson);
                        }
                        // 折叠面板的图标，新数据模型放到styles中
                        if (component instanceof Fold
                                && ((Fold) component).getGroupIcon() != null
                                && org.apache.commons.lang3.StringUtils.isNotEmpty(((Fold) component).getGroupIcon().getPath())) {
                            JSONObject configJson = JSONObject.parseObject(config);
                            FieldGroupIcon fieldGroupIcon = ((Fold) component).getGroupIcon();
                            configJson.remove("groupIcon");
                            // 处理groupIcon在styles的结构
                            JSONObject groupIconSetting = new JSONObject();
                            JSONObject groupIcon = JSONObject.parseObject(JSON.toJSONString(fieldGroupIcon));
                            groupIconSetting.put("groupIcon", groupIcon);
                            JSONObject customStyle = new JSONObject();
                            customStyle.put("groupIconSetting", groupIconSetting);
                            JSONObject first = new JSONObject();
                            first.put("category", "42");
                            first.put("customStyle", customStyle);
                            first.put("styleVersion", "1");
                            first.put("useCustom", true);
                            JSONArray styles = new JSONArray();
                            styles.add(first);
                            configJson.put("styles", styles);
                            config = JSON.toJSONString(configJson);
                        }
                        //标题组件关联了已有组件时，转换为内置标题
                        if (component instanceof Title) {
                            Title title = (Title) component;
                            String associatedDataKey = title.getAssociatedDataKey();
                            if (componentMap.containsKey(associatedDataKey)) {
                                JSONObject titleConfig = JSONObject.parseObject(config);
                                Component field = componentMap.get(associatedDataKey);
                                JSONObject fieldJson = JSONObject.parseObject(JSON.toJSONString(field));
                                titleConfig.put("associatedId", fieldJson.get("fieldId"));
                                titleConfig.put("formId", fieldJson.get("formId"));
                                titleConfig.put("type", "InternalTitle");
                                //移除内置标题不需要的字段
                                titleConfig.remove("associatedDataKey");

                                titleConfig.remove("describe");
                                titleConfig.remove("disableEdit");
                                titleConfig.remove("display");
                                titleConfig.remove("groupId");
                                titleConfig.remove("hideTitle");
                                titleConfig.remove("readOnly");
                                titleConfig.remove("required");

                                config = JSON.toJSONString(titleConfig);
                                layoutComponent.setType("InternalTitle");
                            }
                        }
                        layoutComponent.setConfig(config);
                    }
                }
                // Excel only: the dataKey maps to the new entity id, and a Title's associated
                // dataKey maps to the title's entity id.
                if (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL
                        && org.apache.commons.lang3.StringUtils.isNotBlank(component.getDataKey())) {
                    componentIdMap.put(component.getDataKey(), layoutComponent.getId());
                }
                if (layoutType == com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL
                        && component instanceof Title
                        && org.apache.commons.lang3.StringUtils.isNotBlank(((Title) component).getAssociatedDataKey())) {
                    componentTitleIdMap.put(((Title) component).getAssociatedDataKey(), layoutComponent.getId());
                }
                // Reads the same id fields that initFieldConfig filled, in the same type order.
                String fieldId = "";
                if (component instanceof DataTable) {
                    fieldId = ((DataTable) component).getSubFormId();
                } else if (component instanceof TabControl) {
                    fieldId = ((TabControl) component).getFieldId();
                } else if (component instanceof ColumnPanel) {
                    fieldId = ((ColumnPanel) component).getFieldId();
                } else if (component instanceof MultiColumn) {
                    fieldId = ((MultiColumn) component).getFieldId();
                } else if (component instanceof EditableComponent) {
                    fieldId = ((EditableComponent) component).getFieldId();
                } else if (component instanceof ComplexComponent) {
                    fieldId = ((ComplexComponent) component).getFieldId();
                } else if (component instanceof Panel) {
                    fieldId = ((Panel) component).getFieldId();
                } else if (component instanceof SystemField) {
                    fieldId = ((SystemField) component).getFieldId();
                } else if (component instanceof ModuleField) {
                    fieldId = ((ModuleField) component).getFieldId();
                }

                // Ids that are numeric by Validator.isLong over the full long range become
                // refBusinessId; empty or non-numeric ids leave it unset.
                if (!StringUtils.isEmpty(fieldId) && Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE)) {
                    layoutComponent.setRefBusinessId(new Long(fieldId));
                }
                layoutComponents.add(layoutComponent);
            }
        }
        return layoutComponents;
    }

    /**
     * 获取合并字段权限后的视图设置
     *
     * @param formId
     * @param layoutMultipleId
     * @param isDelete
     * @param permissionIds
     * @param operator
     * @return
     */
    @Override
    public Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutMultipleId,
                                                                               Integer isDelete, List<Long> permissionIds,
                                                                               SimpleEmployee operator) {
        // Passes null for the argument between layoutMultipleId and isDelete.
        return formViewRelateConfigService.getViewConfigMergeFieldPermission(formId, layoutMultipleId,
                null, isDelete, permissionIds, operator);
    }

    @Override
    public Long countWriteFieldByLayoutId(final Long formId, final Long layoutMultiId, SimpleEmployee operator) {
        return formViewRelateConfigService.countWriteFieldByLayoutId(formId, layoutMultiId, operator);
    }
}
