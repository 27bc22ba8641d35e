/*
 * Builds the browser-configuration status of form fields and turns form fields into
 * advanced-search conditions for a browser dialog. listFieldConfigs fetches per-field setting
 * flags from BrowserDataDefineService and asks a remote service what kind each custom related
 * browser is. It then hands both to transFieldToDto, which works out, for each field, whether
 * advanced search, data range and tab settings are supported and switched on. getFieldConfig runs
 * that path for a single field and adds a Redis-cached count of linkage configs plus the field's
 * properties JSON. findFormFieldAdvConfig edits a given WeaBrowserSearchCondition in place:
 * getItemAndRule picks an operator item and a value item for each field by component kind, and
 * getRules registers them under keys built from the field id, together with the cascade rules that
 * link them.
 */
package com.zalmevel.common.form.browser.service.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.remote.RemoteCustomBrowserService;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.browser.BrowserItemTermEnum;
import com.zalmevel.common.form.browser.config.list.BrowserConfigEnum;
import com.zalmevel.common.form.browser.config.list.BrowserDataDefine;
import com.zalmevel.common.form.browser.util.BrowserConfigUtil;
import com.zalmevel.common.form.browser.util.BrowserFieldUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.browser.config.BrowserConfigListDto;
import com.zalmevel.common.form.dto.browser.config.BrowserConfigSetDto;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutDao;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleDao;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.FormDataRelateConfigSapDao;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.publishkit.PublishkitBaseConfigService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class BrowserConfigServiceImpl implements BrowserConfigService {
    private static final Logger logger = LoggerFactory.getLogger(BrowserConfigServiceImpl.class);

    /**
     * Type code for advanced search, passed to getBrowserConfigList and getSupportState; it
     * selects isAdvanceSearch and the "browserSetting" flag.
     */
    private static final int ADVANCE_TYPE = 0;

    /**
     * Type code for data range; it selects isDataRange and the "dataScopeSetting" flag.
     */
    private static final int DATA_RANGE_TYPE = 1;

    /**
     * Type code for the list tab; it selects isShowTable and the "tabSetting" flag.
     */
    private static final int TAB_TYPE = 2;

    /**
     * getWeaBrowserBeanCommon compares module names with these case-insensitively and rewrites
     * them to the slash forms "inc/biz" and "inc/book".
     */
    private static final String INC_BIZ = "incbiz";
    private static final String INC_BOOK = "incbook";

    /**
     * Key of the date format in a field's otherProperties JSON or in its layout detail JSON.
     */
    private static final String FORMAT = "format";
    /**
     * Key in otherProperties under which a RelateBrowser field keeps a nested JSON holding PARAMS.
     */
    private static final String BROWSER_TYPE = "browserType";
    private static final String PARAMS = "params";

    /**
     * Module and type pair of the shift browser; when a browser config matches both, fixed params
     * are sent instead of any field params.
     */
    private static final String ATTEND_WEB = "attend/web";
    private static final String ATTEND_SHIFT_BROWSER = "attendShiftBrowser";

    /**
     * First part of the Redis hash field key in getHadSetRelateConfig. Because it is a literal,
     * renaming the class does not change existing cache keys.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "BrowserConfigServiceImpl";

    /**
     * Supplies the per-field setting flags and performs the config copy.
     */
    @Autowired
    private BrowserDataDefineService browserDataDefineService;

    /**
     * Called over RPC only for RelateBrowser fields; it maps each browser type to a kind string,
     * and its failures are logged and ignored.
     */
    @RpcReference
    private RemoteCustomBrowserService remoteCustomBrowserService;

    /**
     * Used only in the date-format fallback of getItemAndRule, to find the default PC layout.
     */
    @Autowired
    private FormLayoutMultipleDao formLayoutMultipleDao;

    /**
     * Used only together with formLayoutMultipleDao, to read a field's layout detail in that
     * layout version.
     */
    @Autowired
    private FieldLayoutDao fieldLayoutDao;

    /**
     * Gives the component list whose names describe component keys that ComponentType does not
     * know.
     */
    @Resource
    ComponentCacheUtil componentCacheUtil;

    /**
     * Supplies the published runtime app ids that getItemAndRule uses to rewrite the module path
     * of Ebuilder fields.
     */
    @Autowired
    private PublishkitBaseConfigService publishkitBaseConfigService;

    @Autowired
    private FormFieldDao formFieldDao;

    /**
     * Counts the linkage configs that refer to a field; getHadSetRelateConfig queries it only on a
     * cache miss.
     */
    @Autowired
    private FormDataRelateConfigSapDao formDataRelateConfigSapDao;

    /**
     * Redis hash cache holding one entry per field inside one hash per form.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Returns the same page object it receives. A result is set only when a target id is given,
     * the field list is non-empty and at least one DTO comes out; otherwise the page is returned
     * unchanged.
     */
    @Override
    public Page<BrowserConfigListDto> listFieldConfigs(Page<BrowserConfigListDto> page, List<FormField> formFieldList, BrowserConfigParam param, SimpleEmployee employee) {
        //1,查询
        List<String> fieldIdList = new ArrayList<>();
        for (FormField field : formFieldList) {
            // These id strings are the keys that getBrowserConfigList later reads from settingMap
            // with fieldId.toString(), so each field needs a non-null id.
            fieldIdList.add(field.getId().toString());
        }

        //数据组装需要的：浏览按钮类型配置
        Map<String, BrowserFieldTypeConfig> fieldBrowserMap = FreeFormUtil.getBrowserFieldTypeConfigMap();

        List<BrowserConfigListDto> result = new ArrayList<>();
        // 查询返回设置表
        if (param.getTargetId() != null) {
            String targetId = param.getTargetId().toString();
            //查询字段设置状态
            if (fieldIdList.size() > 0) {
                // Maps a field id to its flags; this class reads the keys browserSetting,
                // dataScopeSetting and tabSetting from each entry.
                Map<String, Map<String, Boolean>> settingMap = browserDataDefineService.getSettingStatusByControlIds(fieldIdList, targetId, employee.getTenantKey());
                //先获取 自定义关联浏览列表
                List<String> relateBrowserTypeList = new ArrayList<>();
                // Only RelateBrowser fields are collected, because only their browser types need
                // the remote kind lookup.
                for (FormField formField : formFieldList) {
                    if (ComponentType.RelateBrowser.name().equalsIgnoreCase(formField.getComponentKey())) {
                        relateBrowserTypeList.add(formField.getBrowserType());
                    }
                }
                // Stays empty when no RelateBrowser field exists or the remote call fails; in that
                // case transFieldToDto marks advanced search as unsupported for every custom
                // related browser.
                Map<String, String> relateBrowserMap = new HashMap<>(8);
                if (relateBrowserTypeList.size() > 0) {
                    try {
                        // The returned map goes from browser type to kind; transFieldToDto treats
                        // the value "list", in any case, as supporting advanced search.
                        relateBrowserMap = remoteCustomBrowserService.getBrowserType(relateBrowserTypeList, employee.getTenantKey());
                    } catch (Exception e) {
                        if (logger.isInfoEnabled()) {
                            // The failure is only logged, at info level, so the listing goes on
                            // with an empty map rather than failing.
                            logger.info("查询自定义关联浏览类型异常"+JSON.toJSONString(relateBrowserTypeList),e.getMessage(),e);
                        }
                    }
                }

                // The list can be shorter than formFieldList, because transFieldToDto skips
                // RelateBrowser fields that are neither custom nor known to the enum map.
                result = transFieldToDto(formFieldList, fieldBrowserMap, settingMap, relateBrowserMap, employee);
            }
            // An empty result leaves whatever result the page already held.
            if (result.size() > 0) {
                page.setResult(result);
            }
            return page;
        }
        return page;
    }

    /**
     * Edits the passed condition in place and returns it. It expects items to hold a "conditions"
     * entry with an options list, and cascadeRules to hold a "conditions" map from field id to
     * String[]. Any exception, including a missing entry, is logged and the condition comes back
     * in whatever state it had reached. An empty field list returns the condition untouched.
     */
    @Override
    public WeaBrowserSearchCondition findFormFieldAdvConfig(WeaBrowserSearchCondition weaBrowserSearchCondition, List<FormField> formFieldList, ModuleSource module,
                                                            Map<String, Object> params, SimpleEmployee employee) {
        try {
            if (CollectionUtils.isNotEmpty(formFieldList)) {
                logger.info("module====>"+module.toString());
                // 业务字段搜索配置
                Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
                WeaSearchConditionItem conditionItem = items.get("conditions");
                // getItemAndRule appends one option to this list for each field it can handle, so
                // the list must be mutable.
                List<WeaSearchConditionOption> options = conditionItem.getOptions();

                // 级联规则
                Map<String, Object> cascadeRules = weaBrowserSearchCondition.getCascadeRules();
                @SuppressWarnings("unchecked")
                Map<String, String[]> conditions = (Map<String, String[]>) cascadeRules.get("conditions");

                // Fills options, items, conditions and cascadeRules in place; the put calls below
                // store the same instances back.
                getItemAndRule(formFieldList, options, items, cascadeRules, conditions, params, module);

                conditionItem.setOptions(options);
                items.put("conditions", conditionItem);
                // Both keys point to one map instance, so a later change made through either key
                // shows under both.
                cascadeRules.put("anotherConditions", conditions);
                cascadeRules.put("conditions", conditions);
                weaBrowserSearchCondition.setCascadeRules(cascadeRules);
                weaBrowserSearchCondition.setItems(items);
            }
        } catch (Exception e) {
            logger.error("表单高级搜索配置转化失败",e);
        }
        return weaBrowserSearchCondition;
    }

    /**
     * Reports true for a field when any of its three setting flags is on. Example: flags
     * {browserSetting:false, dataScopeSetting:true, tabSetting:false} give true. A null list, an
     * empty target id or a null employee yields an empty map.
     */
    @Override
    public Map<String, Boolean> listBrowserConfigSetting(List<String> fieldList, String targetId, SimpleEmployee employee, Map<String, Object> customerParam) {
        Map<String, Boolean> result = new HashMap<>(8);
        if (fieldList != null && StringUtils.isNotEmpty(targetId) && employee != null) {
            Map<String, Map<String, Boolean>> settingMap = browserDataDefineService.getSettingStatusByControlIds(fieldList, targetId, employee.getTenantKey());
            for (String fieldId : fieldList) {
                // Starts each field at false, so fields missing from settingMap still appear, set
                // to false.
                result.put(fieldId, false);
                if (settingMap.containsKey(fieldId)) {
                    Map<String, Boolean> settingInfo = settingMap.get(fieldId);
                    boolean advanceSetting = settingInfo.get("browserSetting");
                    boolean dataRangeSetting = settingInfo.get("dataScopeSetting");
                    boolean tabSetting = settingInfo.get("tabSetting");
                    if (advanceSetting || dataRangeSetting || tabSetting) {
                        result.put(fieldId, true);
                    }
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Delegates the copy only when both target ids are non-empty and the field id mapping has at
     * least one entry; otherwise it returns an empty map without any lookup.
     */
    @Override
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldTargetId, String newTargetId, Map<String, String> fieldIdMap, SimpleEmployee employee, Map<String, Object> customParams) {
        Map<String, Map<String, Boolean>> copyResult = new HashMap<>(8);
        if (!StringUtils.isEmpty(oldTargetId) && !StringUtils.isEmpty(newTargetId) && fieldIdMap != null && fieldIdMap.size() > 0) {
            copyResult = browserDataDefineService.copyBrowserConfig(oldTargetId, fieldIdMap, newTargetId, employee.getId(), employee.getTenantKey());
            return copyResult;
        }
        return copyResult;
    }

    /**
     * Loads one field, runs it through listFieldConfigs with a one-element list and a 1-by-10
     * page, then adds the linkage flag and the field's properties. It throws a RuntimeException
     * with a localized message when the field does not exist.
     */
    @Override
    public BrowserConfigListDto getFieldConfig(BrowserConfigParam configParam, SimpleEmployee employee, Map<String, Object> param) {
        FormField formField = formFieldDao.getFormFieldById(configParam.getFieldId(), employee);
        if (formField == null) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(241599L, "字段不存在！请确保字段正常。"));
        }
        Page<BrowserConfigListDto> page = new Page<>(1, 10);
        List<FormField> formFieldList = new ArrayList<>();
        formFieldList.add(formField);

        // Changes the caller's param object: the target id is the refId when one is given, and the
        // formId otherwise.
        if (configParam.getRefId() != null) {
            configParam.setTargetId(configParam.getRefId());
        } else {
            configParam.setTargetId(configParam.getFormId());
        }

        page = listFieldConfigs(page, formFieldList, configParam, employee);

        BrowserConfigListDto result = new BrowserConfigListDto();
        // If listFieldConfigs yields nothing, for example because the field was skipped, an empty
        // DTO is returned that carries only the linkage flag and the field config.
        if (CollectionUtils.isNotEmpty(page.getResult())) {
            List<BrowserConfigListDto> configListDtos = page.getResult();
            result = configListDtos.get(0);
        }

        //是否存在联动设置
        Long hadSetRelateConfig = getHadSetRelateConfig(configParam.getFormId(), configParam.getFieldId(), employee);
        // Any positive count of linkage configs that refer to this field sets the flag.
        if (hadSetRelateConfig > 0) {
            result.setHadSetRelateConfig(true);
        } else {
            result.setHadSetRelateConfig(false);
        }

        //组装字段信息
        try {
            // Any exception in this block, including from parsing otherProperties, is turned into
            // a RuntimeException with a localized message.
            JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
            // componentKey is the field's own key; only when that key is null and a type exists is
            // it derived from the type. When both are null, null is stored.
            if (formField.getComponentKey() == null && formField.getType() != null) {
                jsonObject.put("componentKey", ComponentConfig.getComponentKey(formField.getType()));
            } else {
                jsonObject.put("componentKey", formField.getComponentKey());
            }
            // type is derived from the component key when the field has no type or its key is a
            // complex component; otherwise the field's own type is kept.
            if (formField.getComponentKey() != null && (formField.getType() == null || ComponentConfig.isComPlexComponent(formField.getComponentKey()))) {
                jsonObject.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
            } else {
                jsonObject.put("type", formField.getType());
            }
            result.setFieldConfig(jsonObject);
        }catch (Exception e){
            throw new RuntimeException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
        }


        return result;
    }

    /**
     * @param fieldId       字段ID
     * @param componentKey  字段对应组件KEY
     * @param type          类型（高级搜索、数据范围、列表页）
     * @param settingMap    配置状态集合
     * @param field 字段
     * @return
     */
    private BrowserConfigSetDto getBrowserConfigList(Long fieldId, String componentKey, Integer type, Map<String, Map<String, Boolean>> settingMap, FormField field) {
        // Support is true only when the component key is in the enum map and a define is found.
        // For RelateBrowser the lookup key is module_type, or the shared custom-browser entry when
        // that key contains bcw_customBrowser_. Example: module "bcw" and type "customBrowser_12"
        // give "bcw_customBrowser_12", which contains the enum name, so the custom entry is used.
        Map<String, BrowserDataDefine> supportMap = BrowserConfigUtil.getBrowserEnumMap();
        BrowserConfigSetDto configSetDto = new BrowserConfigSetDto();
        if (supportMap.containsKey(componentKey)) {
            BrowserDataDefine browserDataDefine;
            if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                //关联浏览按钮
                String customKey = field.getBrowserModule() + "_" + field.getBrowserType();
                if (customKey.contains(BrowserConfigEnum.bcw_customBrowser_.name())) {
                    browserDataDefine = supportMap.get(BrowserConfigEnum.bcw_customBrowser_.name());
                } else {
                    browserDataDefine = supportMap.get(field.getBrowserModule() + "_" + field.getBrowserType());
                }
            } else {
                browserDataDefine = supportMap.get(componentKey);
            }
            if (browserDataDefine != null) {
                configSetDto.setSupport(getSupportState(type, browserDataDefine));
            } else {
                configSetDto.setSupport(false);
            }
        } else {
            configSetDto.setSupport(false);
        }
        // openConfig starts false and keeps that value when the field has no settings entry or
        // when the type is not one of the three codes.
        configSetDto.setOpenConfig(false);
        Map<String, Boolean> setDetailMap = settingMap.get(fieldId.toString());
        if (setDetailMap != null) {
            // The Integer type is unboxed to compare with the int code.
            if (type == ADVANCE_TYPE) {
                configSetDto.setOpenConfig(setDetailMap.get("browserSetting"));
            } else if (type == DATA_RANGE_TYPE) {
                configSetDto.setOpenConfig(setDetailMap.get("dataScopeSetting"));
            } else if (type == TAB_TYPE) {
                configSetDto.setOpenConfig(setDetailMap.get("tabSetting"));
            }
        }
        return configSetDto;
    }

    /**
     * 获取响应的类型是否支持
     *
     * @param type
     * @param browserDataDefine
     * @return
     */
    private boolean getSupportState(Integer type, BrowserDataDefine browserDataDefine) {
        // Maps the type code to the matching capability flag of the define; any other code counts
        // as unsupported.
        if (ADVANCE_TYPE == type) {
            return browserDataDefine.isAdvanceSearch();
        } else if (DATA_RANGE_TYPE == type) {
            return browserDataDefine.isDataRange();
        } else if (TAB_TYPE == type) {
            return browserDataDefine.isShowTable();
        } else {
            return false;
        }
    }

    /**
     * 数据转换实体
     * @param formFieldList 字段集合
     * @param fieldBrowserMap 浏览按钮配置集合
     * @param settingMap 配置状态集合
     * @param  employee 登录人信息
     * @param relateBrowserMap  自定义关联浏览类型及支持列表 map
     * @return
     */
    private List<BrowserConfigListDto> transFieldToDto(List<FormField> formFieldList, Map<String, BrowserFieldTypeConfig> fieldBrowserMap, Map<String, Map<String, Boolean>> settingMap
    , Map<String,String> relateBrowserMap, SimpleEmployee employee) {
        // Builds one DTO per field, in input order, except for RelateBrowser fields that are
        // neither custom nor listed in the enum map; continue drops those.
        List<BrowserConfigListDto> result = new ArrayList<>();

        // An empty component type asks for the names of all cached components; this is computed
        // once per call, not once per field.
        Map<String, String> typeAndNameMap = getComponentMultipleName("",employee);
        for (FormField field : formFieldList) {
            BrowserConfigListDto resultDto = new BrowserConfigListDto();


            resultDto.setId(field.getId());
            resultDto.setName(field.getTitle());
            // The ComponentType description comes first, then the cached component name; when
            // neither exists, typeDescribe stays unset.
            if(ComponentType.valueOfNew(field.getComponentKey()) != null){
                resultDto.setTypeDescribe(ComponentType.valueOfNew(field.getComponentKey()).getDescription(true));
            }else{
                //获取组件属性
                if(typeAndNameMap.containsKey(field.getComponentKey())){
                    resultDto.setTypeDescribe(typeAndNameMap.get(field.getComponentKey()));
                }
            }

            if (field.getSubForm() != null && field.getSubForm().getTitle() != null) {
                resultDto.setLocation(field.getSubForm().getTitle());
                resultDto.setSubFormId(field.getSubForm().getId());
            } else {
                // Fields without a titled sub form are placed in the main table, and that label is
                // localized in the employee's language.
                resultDto.setLocation(SystemEnv.getHtmlLabelName(117460L,I18nLanguageUtil.getLangId(employee.getId()),employee.getTenantKey(),"主表"));
            }
            // Each of the three config kinds gets its own DTO, so the change to advanced-search
            // support below does not affect the other two.
            resultDto.setAdvanceSearchConfig(getBrowserConfigList(field.getId(), field.getComponentKey(), ADVANCE_TYPE, settingMap, field));
            resultDto.setDataRangeConfig(getBrowserConfigList(field.getId(), field.getComponentKey(), DATA_RANGE_TYPE, settingMap, field));
            resultDto.setShowTabConfig(getBrowserConfigList(field.getId(), field.getComponentKey(), TAB_TYPE, settingMap, field));
            // Sets the default source from the type config; the region checks below override it
            // with the fixed module "bcw", and SourceCountry shares the "country" type with
            // Country.
            if (fieldBrowserMap.containsKey(field.getComponentKey())) {
                BrowserFieldTypeConfig typeConfig = fieldBrowserMap.get(field.getComponentKey());
                resultDto.setBrowserSourceModule(typeConfig.getModule());
                resultDto.setBrowserSourceType(typeConfig.getType());
            }

            if (ComponentType.Country.name().equalsIgnoreCase(field.getComponentKey())) {
                resultDto.setBrowserSourceModule("bcw");
                resultDto.setBrowserSourceType("country");
            }
            if (ComponentType.Province.name().equalsIgnoreCase(field.getComponentKey())) {
                resultDto.setBrowserSourceModule("bcw");
                resultDto.setBrowserSourceType("province");
            }
            if (ComponentType.City.name().equalsIgnoreCase(field.getComponentKey())) {
                resultDto.setBrowserSourceModule("bcw");
                resultDto.setBrowserSourceType("city");
            }
            if (ComponentType.District.name().equalsIgnoreCase(field.getComponentKey())) {
                resultDto.setBrowserSourceModule("bcw");
                resultDto.setBrowserSourceType("district");
            }
            if (ComponentType.SourceCountry.name().equalsIgnoreCase(field.getComponentKey())) {
                resultDto.setBrowserSourceModule("bcw");
                resultDto.setBrowserSourceType("country");
            }

            //处理自定义关联浏览号
            if (ComponentType.RelateBrowser.name().equalsIgnoreCase(field.getComponentKey())) {
                // For custom related browsers, advanced-search support is replaced: it is true
                // only if the remote map reports "list" for the field's browser type. Other
                // related browsers must appear in the enum map under module_type, or the field is
                // dropped.
                Map<String, BrowserDataDefine> supportMap = BrowserConfigUtil.getBrowserEnumMap();
                String customKey = field.getBrowserModule() + "_" + field.getBrowserType();
                if (customKey.contains(BrowserConfigEnum.bcw_customBrowser_.name())) {
                    //是自定义关联浏览
                    if(relateBrowserMap.containsKey(field.getBrowserType())
                            && "list".equalsIgnoreCase(relateBrowserMap.get(field.getBrowserType()))){
                        BrowserConfigSetDto tempDto = resultDto.getAdvanceSearchConfig();
                        tempDto.setSupport(true);
                        resultDto.setAdvanceSearchConfig(tempDto);
                    }else{
                        BrowserConfigSetDto tempDtoFalse = resultDto.getAdvanceSearchConfig();
                        tempDtoFalse.setSupport(false);
                        resultDto.setAdvanceSearchConfig(tempDtoFalse);
                    }
                } else {
                    if (!supportMap.containsKey(field.getBrowserModule() + "_" + field.getBrowserType())) {
                        // Skipping here means this field is missing from the returned list and so
                        // from the page.
                        continue;
                    }
                }
                // RelateBrowser fields take their source module and type from the field itself,
                // which overrides any value from the type config map.
                resultDto.setBrowserSourceModule(field.getBrowserModule());
                resultDto.setBrowserSourceType(field.getBrowserType());
            }

            result.add(resultDto);
        }
        return result;
    }

    /**
     * 高级搜索配置项
     *
     * @param formFieldList    可配置的字段
     * @param options          业务字段配置
     * @param items            搜索条件
     * @param cascadeRules     联动条件
     * @param conditions       业务字段，及其关联规则
     * @param module           表单模块
     */
    private void getItemAndRule(List<FormField> formFieldList, List<WeaSearchConditionOption> options, Map<String, WeaSearchConditionItem> items,
                                Map<String, Object> cascadeRules, Map<String, String[]> conditions, Map<String, Object> params, ModuleSource module) {

        //获取EB独立部署发布的AppId
        List<String> runtimeAppIds = publishkitBaseConfigService.getPublishkitBaseConfig().getPublishRuntimeAppIds();
        // A missing list of published app ids is treated as empty, so no Ebuilder module is
        // rewritten.
        if(runtimeAppIds == null){
            runtimeAppIds = new ArrayList<>();
        }
        // The lambda below can only capture an effectively final variable, and runtimeAppIds is
        // reassigned above, so it needs this copy.
        List<String> finalRuntimeAppIds = runtimeAppIds;
        // For each field, it builds the title and the custom parameters, then picks an operator
        // item (itemTerm) and a value item (constantItem) by component kind. The order of checks
        // matters: Switch, then text-like, number, date, select, DataSource, and finally any key
        // that has a browser type config. A field matching none adds no option and no items.
        formFieldList.forEach(formField -> {
            String fieldIdStr = FreeFormUtil.parseString(formField.getId());
            String fieldTitle = formField.getTitle();
            // Deleted fields stay searchable, but their title gets a localized "deleted" suffix in
            // parentheses.
            if (formField.isDelete()) {
                fieldTitle = fieldTitle + "(" + SystemEnv.getHtmlLabelName(14099L, "已删除") + ")";
            }
            String componentKey = formField.getComponentKey();

            // This one map instance is shared by the operator item, the value item and, through
            // getRules, their variable items, so all of them carry componentKey, fieldId and an
            // optional subFormId.
            Map<String, Object> customParameters = new HashMap<>(16);
            customParameters.put("componentKey", componentKey);
            customParameters.put("fieldId", fieldIdStr);
            if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                customParameters.put("subFormId", formField.getSubForm().getId().toString());
            }

            WeaSearchConditionItem itemTerm = null;

            // Created for every field, but used only by the select and DataSource branches.
            WeaSearchConditionItem allItemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM);
            //查询条件值
            WeaSearchConditionItem constantItem = null;
            // Switch values are chosen from the field's options, like select fields, but only EQ
            // and NEQ operators are offered.
            if (ComponentType.Switch.toString().equalsIgnoreCase(formField.getComponentKey())) {
                options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));

                itemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.EQ_NEQ_ITEM);
                itemTerm.setCustomParameters(customParameters);

                constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
                constantItem.setCustomParameterName("relateContent");
                constantItem.setCustomParameters(customParameters);

                WeaBrowserBean weaBrowserBean = getWeaBrowserBean(formField, module);
                constantItem.setBrowserBean(weaBrowserBean);
            } else if (ComponentConfig.isTextComponent(componentKey) ||
                    ComponentType.PositionComponent.toString().equalsIgnoreCase(componentKey) ||
                    ComponentType.SerialNumber.toString().equalsIgnoreCase(componentKey)) {
                // Text, position and serial number fields offer LIKE, EQ, NEQ, NULL and NOTNULL
                // operators with free text input under "content".
                options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                //文本组件
                //匹配的类型列表
                itemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.LIKE_EQ_NEQ_NULL_NOTNULL_ITEM);
                itemTerm.setCustomParameters(customParameters);
                //查询条件值
                constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
                constantItem.setCustomParameterName("content");
                constantItem.setCustomParameters(customParameters);
            } else if (ComponentConfig.isNumberComponent(componentKey)) {
                // Number fields offer LIKE, NULL and NOTNULL operators, with a SCOPE range value
                // under "numberContent".
                options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                //数字组件
                //匹配的类型列表
                itemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM);
                itemTerm.setCustomParameters(customParameters);
                //查询条件值
                constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SCOPE);
                constantItem.setCustomParameterName("numberContent");
                constantItem.setCustomParameters(customParameters);
            } else if (ComponentConfig.isDateComponent(componentKey)) {
                //日期组件
                options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                //匹配的类型列表
                itemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.LIKE_NULL_NOTNULL_ITEM);
                itemTerm.setCustomParameters(customParameters);
                //查询条件值
                Map<String, Object> otherParams = new HashMap<>(16);

                // The format is read from otherProperties when that is non-empty; only when
                // otherProperties is empty is the default PC layout consulted. Errors are logged
                // and leave the format null.
                String format = null;
                try {
                    //查询字段详情中的属性是否存在格式化
                    if (StringUtils.isNotEmpty(formField.getOtherProperties())) {
                        JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                        if (jsonObject != null && jsonObject.containsKey(FORMAT)) {
                            format = jsonObject.getString(FORMAT);
                        }
                    } else {
                        //从默认布局中查询格式化
                        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleDao.getDefaultByFormIdAndRefId(formField.getFormId(),
                                FormContextUtil.getRefIdFromContext(formField.getFormId()), TerminalType.PC);
                        if (formLayoutMultiple != null && StringUtils.isNotEmpty(formLayoutMultiple.getVersionId())) {
                            // The layout version id is parsed as a long; a non-numeric id throws
                            // and is caught below, leaving the format null.
                            FieldLayout fieldLayout = fieldLayoutDao.getByFieldAndLayout(formField.getId(), Long.parseLong(formLayoutMultiple.getVersionId()));
                            if (fieldLayout != null && StringUtils.isNotEmpty(fieldLayout.getLayoutDetail())) {
                                JSONObject jsonObject = JSONObject.parseObject(fieldLayout.getLayoutDetail());
                                if (jsonObject != null && jsonObject.containsKey(FORMAT)) {
                                    format = jsonObject.getString(FORMAT);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("获取字段时间格式异常{}", e.getMessage(), e);
                }
                // These two flags are set for every date field, whatever its format.
                otherParams.put("isRange", true);
                otherParams.put("realDateValue", true);
                // Formats match case-insensitively. Example: "yyyy-MM" gives DATEPICKER with type
                // month, and "yyyy-MM-dd HH:mm" gives DATETIMEPICKER with type date and timeFormat
                // HH:mm. "yyyy-MM-dd HH:mm:ss" sets only timeFormat, and an unknown or null format
                // gives a plain DATEPICKER with no type.
                if (format != null) {
                    //yyyy yyyy-MM yyyy-MM-dd yyyy-MM-dd HH
                    //日期查询条件
                    if ("yyyy".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
                        otherParams.put("type", "year");
                    } else if ("yyyy-MM".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
                        otherParams.put("type", "month");
                    } else if ("yyyy-MM-dd".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
                        otherParams.put("type", "day");
                    } else if ("yyyy-MM-dd HH".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
                        otherParams.put("type", "date");
                        otherParams.put("timeFormat", "HH");
                    } else if ("yyyy-MM-dd HH:mm".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
                        otherParams.put("type", "date");
                        otherParams.put("timeFormat", "HH:mm");
                    } else if ("yyyy-MM-dd HH:mm:ss".equalsIgnoreCase(format)) {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
                        otherParams.put("timeFormat", "HH:mm:ss");
                    } else {
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
                    }
                } else {
                    constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
                }

                constantItem.setCustomParameterName("dateContent");
                constantItem.setCustomParameters(customParameters);
                constantItem.setOtherParams(otherParams);

            } else if (ComponentConfig.isSelectComponent(componentKey)) {
                //选择组件
                options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                // Select fields reuse this field's full EQ/NEQ/NULL/NOTNULL item and pick values
                // from the field's options through the form field_option browser.
                itemTerm = allItemTerm;
                itemTerm.setCustomParameters(customParameters);
                //查询条件值
                constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
                WeaBrowserBean weaBrowserBean = getWeaBrowserBean(formField, module);
                constantItem.setBrowserBean(weaBrowserBean);
                constantItem.setCustomParameterName("relateContent");
                constantItem.setCustomParameters(customParameters);

            } else if (ComponentType.DataSource.toString().equalsIgnoreCase(componentKey)) {
                //数据源
                if (formField.getSourceModule() != null) {
                    // The DataSource lookup uses the source module name; when the module is null
                    // or has no type config, the field adds nothing.
                    BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(formField.getSourceModule().toString());
                    if (browserFieldTypeConfig != null) {
                        options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                        Map<String, Object> dataParamMap = new HashMap<>(8);

                        JSONObject dataParamJson = BrowserFieldUtil.findFormParamJson(formField, module);
                        // dataTemplate sources pass templateId as a string when one is set; other
                        // sources pass type set to the module name. The JSON is then sent as a
                        // string under formParam.
                        if (formField.getSourceModule() == ModuleSource.dataTemplate) {
                            if (formField.getDataTemplateId() != null) {
                                dataParamJson.put("templateId", Long.toString(formField.getDataTemplateId()));
                            }
                        } else {
                            dataParamJson.put("type", formField.getSourceModule().toString());
                        }
                        dataParamMap.put("formParam", dataParamJson.toJSONString());

                        itemTerm = allItemTerm;
                        itemTerm.setCustomParameters(customParameters);
                        constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
                        WeaBrowserBean weaBrowserBean = getWeaBrowserBeanCommon(browserFieldTypeConfig.getModule(), browserFieldTypeConfig.getType(), dataParamMap);
                        constantItem.setBrowserBean(weaBrowserBean);
                        constantItem.setCustomParameterName("relateContent");
                        constantItem.setCustomParameters(customParameters);
                    }
                }
            } else {
                // Fallback for any component key that has a browser type config; it offers EQ,
                // NEQ, NULL and NOTNULL operators with a multi-select browser as the value.
                BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(componentKey);
                if (browserFieldTypeConfig != null) {
                    options.add(new BrowserConfigWeaSearchConditionOption(fieldIdStr, fieldTitle, "otherGroup","filterFormDatas"));
                    Map<String, Object> dataParamMap = new HashMap<>(8);
                    dataParamMap.put("formParam", BrowserFieldUtil.findFormParam(formField, module));
                    itemTerm = BrowserFieldUtil.findWeaSearchConditionItem(BrowserItemTermEnum.EQ_NEQ_NULL_NOTNULL_ITEM);
                    itemTerm.setCustomParameters(customParameters);
                    constantItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);

                    //自定义关联浏览
                    if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                        //自定义关联浏览
                        browserFieldTypeConfig.setModule(formField.getBrowserModule());
                        // The looked-up config object gets the field's own browser module and
                        // type, so the shift-browser check and the bean built below use them.
                        browserFieldTypeConfig.setType(formField.getBrowserType());

                        if (StringUtils.isNotEmpty(formField.getOtherProperties())) {
                            JSONObject otherProperties = JSONObject.parseObject(formField.getOtherProperties());
                            if (otherProperties != null && otherProperties.containsKey(BROWSER_TYPE)) {
                                String browserType = otherProperties.getString(BROWSER_TYPE);
                                // browserType is read as a string and parsed again as JSON; its
                                // non-empty params entry is forwarded under "params". Expected
                                // shape: {"browserType":{"params":"..."}}.
                                JSONObject browserTypeObj = JSONObject.parseObject(browserType);
                                if (browserTypeObj != null && browserTypeObj.containsKey(PARAMS) && StringUtils.isNotEmpty(browserTypeObj.getString(PARAMS))) {
                                    String dataParams = browserTypeObj.getString(PARAMS);
                                    dataParams = dataParams.replaceAll("\"","\\\"");
                                    logger.info("dataParams==>"+dataParams);
                                    dataParamMap.put(PARAMS, dataParams);
                                }
                            }
                        }
                    }
                    //考勤排班组件参数传入
                    if (ATTEND_WEB.equals(browserFieldTypeConfig.getModule()) && ATTEND_SHIFT_BROWSER.equals(browserFieldTypeConfig.getType())){
                        // Replaces any params set above, but only when both the module and the
                        // type match the shift browser.
                        dataParamMap.put(PARAMS, "{\"shiftType\":\"fixed\",\"source\":\"formComponent\"}");
                    }

                    logger.info("browserFieldTypeConfig.getModule()==>"+browserFieldTypeConfig.getModule());
                    logger.info("browserFieldTypeConfig.getType()==>"+browserFieldTypeConfig.getType());

                    // Defaults to the config module. For an Ebuilder field whose appId is among
                    // the published runtime ids, it becomes "ebuilder" + appId + "/form"; for
                    // example appId 42 gives "ebuilder42/form".
                    String relateFieldBelongModule = browserFieldTypeConfig.getModule();

                    // EB独立部署发布的应用，模块地址带上appId
                    if(ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && StringUtils.isNotEmpty(formField.getOtherProperties())){
                        JSONObject otherPropObject = JSONObject.parseObject(formField.getOtherProperties());
                        if(otherPropObject.containsKey("appId") && otherPropObject.get("appId") != null && finalRuntimeAppIds.contains(otherPropObject.getString("appId"))){
                            relateFieldBelongModule = "ebuilder"+otherPropObject.get("appId")+"/form";
                            logger.info("EB独立部署改造=relateFieldBelongModule=>"+relateFieldBelongModule);
                        }
                    }

                    // getWeaBrowserBeanCommon can still rewrite incbiz or incbook modules to their
                    // slash forms.
                    WeaBrowserBean weaBrowserBean = getWeaBrowserBeanCommon(relateFieldBelongModule, browserFieldTypeConfig.getType(), dataParamMap);
                    // 浏览按钮支持多选
                    weaBrowserBean.setMultiple(true);
                    Map<String, String> browserDialogProps = new HashMap<>();
                    // The dialog title is the field's raw title, without the deleted suffix added
                    // above.
                    browserDialogProps.put("title",formField.getTitle());
                    weaBrowserBean.setBrowserDialogProps(browserDialogProps);

                    // EB组件把表单id放入请求头
                    if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey)) {
                        Map<String, Object> requestHeaderParams = new HashMap<>(16);
                        // Ebuilder fields must have their form set here, because the form id is
                        // read into the request header.
                        requestHeaderParams.put("ebBusinessId",formField.getForm().getId());
                        weaBrowserBean.setRequestHeaderParams(requestHeaderParams);
                    }
                    constantItem.setBrowserBean(weaBrowserBean);
                    constantItem.setCustomParameterName("relateContent");
                    constantItem.setCustomParameters(customParameters);
                }
            }
            // Only fields that got an operator item are registered; their order in conditions
            // follows formFieldList.
            if (itemTerm != null) {
                getRules(items, cascadeRules, conditions, params, fieldIdStr, constantItem, itemTerm);
            }

        });

    }

    /**
     * 获取值规则
     *
     * @param fieldIdStr 字段id
     */
    private Map<String, Object> getCascadeRuleValue(String fieldIdStr) {
        // Tells the front end which item to show for each chosen operator. like, notLike, eq and
        // neq show the field's _variableOpt item, while null and notnull show nothing more.
        // Example: field 7 maps eq to ["7_variableOpt"].
        Map<String, Object> cascadeRuleValue = new HashMap<String, Object>(8);
        cascadeRuleValue.put("like", Collections.singletonList(fieldIdStr + "_variableOpt"));
        cascadeRuleValue.put("notLike", Collections.singletonList(fieldIdStr + "_variableOpt"));
        cascadeRuleValue.put("eq", Collections.singletonList(fieldIdStr + "_variableOpt"));
        cascadeRuleValue.put("neq", Collections.singletonList(fieldIdStr + "_variableOpt"));
        cascadeRuleValue.put("null", new ArrayList<>());
        cascadeRuleValue.put("notnull", new ArrayList<>());
        return cascadeRuleValue;
    }

    /**
     * Builds a multi-select browser over the field's option values with fixed module "form" and
     * type "field_option", with common params derived from the field and module.
     */
    private WeaBrowserBean getWeaBrowserBean(FormField formField, ModuleSource module) {
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setModule("form");
        weaBrowserBean.setType("field_option");
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setCommonParams(BrowserFieldUtil.selectComponentDataParamMap(formField, module));
        return weaBrowserBean;
    }

    /**
     * Module names compare case-insensitively, so "INCBIZ" also becomes "inc/biz"; every other
     * module is passed on unchanged. The bean is not multi-select here, so callers that need it
     * set it themselves.
     */
    private WeaBrowserBean getWeaBrowserBeanCommon(String beanModule, String beanType, Map<String, Object> dataParamMap) {
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        if(INC_BIZ.equalsIgnoreCase(beanModule)){
            weaBrowserBean.setModule("inc/biz");
        }else if(INC_BOOK.equalsIgnoreCase(beanModule)){
            weaBrowserBean.setModule("inc/book");
        }else{
            weaBrowserBean.setModule(beanModule);
        }
        weaBrowserBean.setType(beanType);
        weaBrowserBean.setCommonParams(dataParamMap);
        return weaBrowserBean;
    }

    private void getRules(Map<String, WeaSearchConditionItem> items, Map<String, Object> cascadeRules, Map<String, String[]> conditions,
                          Map<String, Object> params, String fieldIdStr, WeaSearchConditionItem constantItem,
                          WeaSearchConditionItem itemTerm) {
        // Example for field id 7: keys "7_item" (operator), "7_variableOpt" (constants switch),
        // "7Content" (value) and "7ContentVariable" (variable value). getCascadeRuleValue
        // hard-codes the _variableOpt suffix, so the key formats must stay in step.
        items.put(fieldIdStr + "_item", itemTerm);

        WeaSearchConditionItem variableOptItem = WeaSearchConditionItemUtil.getConstantsItem();
        // The switch item inherits the operator item's parameter name and the shared custom
        // parameters.
        variableOptItem.setCustomParameterName(itemTerm.getCustomParameterName());
        variableOptItem.setCustomParameters(itemTerm.getCustomParameters());
        items.put(fieldIdStr + "_variableOpt", variableOptItem);

        items.put(fieldIdStr + "Content", constantItem);
        // The variable form of the value item is built from the constant item and the request
        // params, then given the same parameter name and custom parameters.
        WeaSearchConditionItem contentVariableItem = BrowserUtil.getVariableItem(constantItem, fieldIdStr, params);
        contentVariableItem.setCustomParameterName(constantItem.getCustomParameterName());
        contentVariableItem.setCustomParameters(constantItem.getCustomParameters());
        items.put(fieldIdStr + "ContentVariable", contentVariableItem);

        // 级联条件
        conditions.put(fieldIdStr, new String[]{fieldIdStr + "_item"});
        // 级联规则
        Map<String, Object> cascadeRuleValue = getCascadeRuleValue(fieldIdStr);
        // The operator item drives which items appear, and the _variableOpt switch chooses between
        // the ContentVariable and Content items.
        cascadeRules.put(fieldIdStr + "_item", cascadeRuleValue);
        Map<String, String> browserRule = new HashMap<>(8);
        browserRule.put("variable", fieldIdStr + "ContentVariable");
        browserRule.put("constant", fieldIdStr + "Content");
        cascadeRules.put(fieldIdStr + "_variableOpt", browserRule);
    }

    /**
     * Works in two passes: it collects label ids, filtered by component type when one is given,
     * resolves them in one batch in the employee's language, then maps every cached component type
     * to its label or its name. Non-numeric label ids are logged and fall back to the name, and a
     * duplicate type keeps the last entry.
     */
    private Map<String, String> getComponentMultipleName(String componentType , SimpleEmployee employee){
        Map<String, String> typeAndNameMap = new HashMap<>();
        List<Long> labelIdList = new ArrayList<>();
        List<ComponentEntity> componentEntityList = componentCacheUtil.getComponentList();
        //获取langId为当前用户的多语言值
        if(CollectionUtils.isNotEmpty(componentEntityList)){
            for (ComponentEntity componentEntity : componentEntityList) {
                //判断是仅获取重新赋值的还是获取所有
                if(StringUtils.isNotEmpty(componentType)){
                    if(componentType.equals(componentEntity.getType())){
                        try{
                            if(StringUtils.isNotEmpty(componentEntity.getLabelId())){
                                labelIdList.add(Long.parseLong(componentEntity.getLabelId()));
                            }
                        }catch (Exception e){
                            logger.error("获取国际化id异常拦截{}",e.getMessage(),e);
                        }
                    }
                }else{
                    try{
                        if(StringUtils.isNotEmpty(componentEntity.getLabelId())){
                            labelIdList.add(Long.parseLong(componentEntity.getLabelId()));
                        }
                    }catch (Exception e){
                        logger.error("获取国际化id异常拦截{}",e.getMessage(),e);
                    }
                }
            }
        }

        // One batch lookup in the employee's language replaces a separate lookup for each
        // component.
        Map<String, String> labelMap = SystemEnv.getHtmlLabelNames(labelIdList,I18nLanguageUtil.getLangId(employee.getId()),employee.getTenantKey());
        //赋值组件名称
        if(CollectionUtils.isNotEmpty(componentEntityList)) {
            for (ComponentEntity componentEntity : componentEntityList) {
                // Falls back to the component name when the label id is empty, unresolved or
                // resolves to an empty text.
                if(StringUtils.isNotEmpty(componentEntity.getLabelId()) && labelMap!=null && labelMap.containsKey(componentEntity.getLabelId())){
                    if(StringUtils.isNotEmpty(labelMap.get(componentEntity.getLabelId()))) {
                        typeAndNameMap.put(componentEntity.getType(), labelMap.get(componentEntity.getLabelId()));
                    }else{
                        typeAndNameMap.put(componentEntity.getType(), componentEntity.getName());
                    }
                }else{
                    typeAndNameMap.put(componentEntity.getType(), componentEntity.getName());
                }
            }
        }
        return typeAndNameMap;
    }


    /**
     * 获取是否设置了字段联动
     * @param formId
     * @param relateFieldId
     * @param employee
     * @return
     */
    private Long getHadSetRelateConfig(Long formId, Long relateFieldId, SimpleEmployee employee){
        // Cache-aside lookup: the Redis hash is tried first, then the DAO, and the result is
        // written back. A null form id or field id returns 0 without any lookup.
        Long count = 0L;
        if(formId != null && relateFieldId != null){
            Object[] paramList = {relateFieldId};
            // The hash field key is built from the class literal, the method name and the field
            // id; the hash itself is per form.
            String key  = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "countByRelateFieldId", paramList).toString();
            // Counts are stored as strings, and a cache hit is parsed and returned without
            // touching the database.
            String countStr = (String) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:"+formId,key);
            if(countStr != null){
                return new Long(countStr);
            }

            // The DAO matches a JSON fragment; field id 15 gives the search text "fieldId":"15".
            String relateFieldIdStr = "\"fieldId\":\""+relateFieldId+"\"";
            count = formDataRelateConfigSapDao.countByRelateFieldId(formId,relateFieldIdStr,employee);
            if(count == null){
                count= 0L;
            }

            // The count, zero included, is cached with an expiry, so fields with no linkage are
            // also served from the cache until it expires.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:"+formId,key,count.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        return count;
    }
}
