package com.zalmevel.common.form.data;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 关联字段查询实现类
 */
@Service
public class RelateServiceImpl implements RelateService {

  @Resource
  private BusinessService businessService;


    //====================数据处理 start=============================================================

    public String getEntityTypeByComponent(SimpleFormField simpleFormField, String componentKey) {
      // A RelateBrowser entity type is built from the browser params as "module_type", for example
      // module "bcw" and type "CITY" give "bcw_CITY". A missing key adds an empty part, not
      // "null".
      String entityType = componentKey;
      if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
        Map<String, Object> browserType = simpleFormField.getBrowserTypeParams();
        final String module = browserType.get("module") != null ? browserType.get("module").toString() : "";
        final String type = browserType.get("type") != null ? browserType.get("type").toString() : "";
        entityType = module + "_" + type;
        return entityType;
      }

      // Other components use their mapped module source when one exists. Otherwise the component
      // key itself is the entity type.
      String key = FreeFormUtil.getModuleSourceStrByComponentKey(componentKey);
      if (Objects.isNull(key)) {
        entityType = componentKey;
      } else {
        entityType = key;
      }
      return entityType;
    }

  //====================数据处理 end=============================================================


  private static Long formDataIdToLongValue(final BusinessData businessData) {
    // An empty form data id gives null here, while formDataIdToLong gives 0L. Callers can tell "no
    // id" apart only with this variant.
    return StringUtils.isNotEmpty(businessData.getFormDataId()) ? FormBaseUtils.getLongValue(businessData.getFormDataId()) : null;
  }

  /**
   * An empty data id becomes null, so an empty string is never passed on as an id.
   */
  private static String dataIdOrNull(final BusinessData item) {
    return StringUtils.isEmpty(item.getDataId()) ? null : item.getDataId();
  }



  /**
   * An empty id gives 0L. A non-numeric id makes Long.parseLong throw NumberFormatException.
   */
  private static Long formDataIdToLong(final BusinessData businessData) {
    return StringUtils.isNotEmpty(businessData.getFormDataId()) ? Long.parseLong(businessData.getFormDataId()) : 0L;
  }



  /**
   * 处理地区字段
   *
   * @param valueKeys    查询的字段
   * @param employee     用户信息
   * @param objectId     业务id
   * @return 组装值
   */
  private BusinessData buildCityRelateEntity(List valueKeys, final SimpleEmployee employee, String objectId) {
    // The city is looked up through the bcw CITY browser, with objectId as the data id and the
    // employee's tenant as scope.
    final List<BusinessData> dataList = this.businessService.listBusinessDatas(new BusinessDataParam.Builder()
            .module(EntityType.bcw.toString())
            .browserParam(BusinessBrowserParam.createBrowserParam("bcw", "CITY"))
            .dataId(String.valueOf(objectId))
            .valueKeys(valueKeys)
            .employeeId(employee.getId())
            .tenantKey(employee.getTenantKey())
            .build());

    // Names and levels are joined with "/" in list order, so the Nth part of each string belongs
    // to the same entry. For example, two entries give "A/B" and "1/2".
    String cityName = FormUtils.listJoinString(dataList, "/", item -> cityNameOf((BusinessData) item));
    String cityLevel = FormUtils.listJoinString(dataList, "/", item -> cityLevelOf((BusinessData) item));

    // The result is keyed by objectId and carries only the name and cityLevel values, both as
    // text.
    final Map<String, BusinessValue> valueMap = FormUtils.newHashMap()
            .put("name", BusinessValue.createBusinessValue("name", BusinessValueTypeEnum.TEXT, cityName))
            .put("cityLevel", BusinessValue.createBusinessValue("cityLevel", BusinessValueTypeEnum.TEXT, cityLevel))
            .builder();
    return new BusinessData(objectId, valueMap);
  }

  /**
   * Gives null when the entry has no value map or no cityLevel value.
   */
  private static String cityLevelOf(BusinessData item) {
    return Objects.nonNull(item.getValueMap()) && Objects.nonNull(item.getValueMap().get("cityLevel")) ? item.getValueMap().get("cityLevel").getSimpleName() : null;
  }

  /**
   * Gives null when the entry has no value map or no name value.
   */
  private static String cityNameOf(BusinessData item) {
    return Objects.nonNull(item.getValueMap()) && Objects.nonNull(item.getValueMap().get("name")) ? item.getValueMap().get("name").getSimpleName() : null;
  }

  /**
   * 数字字符串转换为数字
   */
  private static Long parseNumericIdForSimpleField(final String objId) {
    // Only strings made entirely of digits are converted. Null, empty, "-1" and "1.5" give null. A
    // digit string beyond the Long range makes Long.valueOf throw.
    return StringUtils.isNumeric(objId) ? Long.valueOf(objId) : null;
  }

  /**
   * 数字字符串转换为数字
   */
  private static Long parseNumericId(final String objId) {
    // Same rule as parseNumericIdForSimpleField: digits only, otherwise null.
    return StringUtils.isNumeric(objId) ? Long.valueOf(objId) : null;
  }

  /**
   * formField组装为businessField
   */
  private static BusinessField toBusinessField(FormField formField) {
    String componentKey = formField.getComponentKey();
    // Matrix fields get no business field. Callers must expect null.
    if (componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString())) {
      return null;
    } else {
      String fieldId = String.valueOf(formField.getId());
      BusinessField businessField = new BusinessField();
      businessField.setName(formField.getTitle());
      // The value key is the form field id as a string, so values are later matched by field id.
      businessField.setValueKey(fieldId);
      businessField.setDelete(formField.isDelete());
      businessField.setFormField(true);
      // Every field built here is offered only for the browser data relate scenario.
      List<BusinessScenarioEnum> operationScenarioEnums = FormUtils.newArrayList(new BusinessScenarioEnum[]{BusinessScenarioEnum.BROWSER_DATA_RELATE});
      businessField.setScenarios(operationScenarioEnums);
      // The branches are tried in order and the first match wins, so moving one changes which
      // match fields a key gets. This check is case-sensitive, unlike the date and time checks
      // below.
      if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.BROWSER);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        // 详细字段明细设置关键匹配字段
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.RelateBrowser.toString())
                // 存储关联对象的类型
                .scenarioBrowserParam(BusinessBrowserParam
                        .createBrowserParam(formField.getBrowserModule(), formField.getBrowserType()))
                .build()));
      } else if (ComponentConfig.isRelateComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.OPTION);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(componentKey)
                .build()));
      } else if (ComponentConfig.isOptionComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.OPTION);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(componentKey)
                .build()));
      } else if (ComponentConfig.isNumberComponent(componentKey)) {
        // A number field can be matched by number, text, textarea and rich text fields.
        businessField.setViewType(BusinessViewTypeEnum.NUMBER);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                        .valueKey(componentKey)
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.Text.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.TextArea.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.NumberComponent.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.RichText.toString())
                        .build()
        ));
      } else if (ComponentConfig.isTextAreaComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.TEXT);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        // Textarea fields share the match field list from BusinessTool.
        businessField.setScenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts);
      } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.DateComponent.toString())
                .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.Text.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.TextArea.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.RichText.toString())
                        .build()
        ));
      } else if (componentKey.equalsIgnoreCase(ComponentType.DateInterval.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.DateInterval.toString())
                .build()
        ));
      } else if (componentKey.equalsIgnoreCase(ComponentType.TimeComponent.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.TimeComponent.toString())
                .build()
        ));
      } else {
        // Fallback for any other component. It is viewed and valued as text.
        businessField.setViewType(BusinessViewTypeEnum.TEXT);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        // A combo select matches only other combo selects, not the text-like fields.
        if (componentKey.equalsIgnoreCase(ComponentType.ComboSelect.toString())) {
          //下拉框特殊处理
          businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                  .valueKey(componentKey)
                  .build()));
        } else {
          businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                  .valueKey(componentKey)
                  .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.Text.toString())
                          .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.TextArea.toString())
                          .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.RichText.toString())
                          .build()
          ));
        }
      }
      return businessField;
    }
  }

  /**
   * 是否为基础字段
   */
  private static boolean isBaseFieldComponent(FormField formField, Boolean isDelete) {
    // True only for an exact, case-sensitive BaseField component key.
    return ComponentType.BaseField.toString().equals(formField.getComponentKey());
  }

  /**
   * 填充明细表逻辑数据
   */
  private static Map groupRelateValueDetails(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, List dataDetails) {
    // Details are grouped by form field id, in list order. A detail without a form field falls
    // under the "" key.
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> relateValueGroupKey((FormDataDetail) item),
            item -> filterRelateValueDetail(relateSubFormIds, relateMap, relateTableMap, (FormDataDetail) item));
  }

  private static FormDataDetail filterRelateValueDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, FormDataDetail detail) {
    if (Objects.nonNull(detail)) {
      // Details in one of the given relate sub-forms are dropped. The sub-form id is compared as a
      // string, so the set must hold strings.
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      // Only fields present as keys in relateMap or relateTableMap are kept.
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        return detail;
      }
    }
    return null;
  }

  private static String relateValueGroupKey(FormDataDetail detail) {
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Map groupRelateDetailsBySimpleFormField(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, List dataDetails) {
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> simpleFormFieldGroupKey((FormDataDetail) item),
            item -> filterSimpleFormFieldDetail(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, (FormDataDetail) item));
  }

  private static FormDataDetail filterSimpleFormFieldDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, FormDataDetail detail) {
    if (Objects.nonNull(detail)) {
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        // Row filtering applies only when dataIndexMap is non-empty and the detail has an index.
        // The index must then be a key of the map, and the key type must equal getDataIndex's type
        // for containsKey to match. Otherwise the detail is kept without row filtering.
        if (MapUtils.isNotEmpty(dataIndexMap) && Objects.nonNull(detail.getDataIndex())) {
          if (dataIndexMap.containsKey(detail.getDataIndex())) {
            return detail;
          }
        } else {
          return detail;
        }
      }
    }
    return null;
  }

  private static String simpleFormFieldGroupKey(FormDataDetail detail) {
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Long simpleFormFieldIndexIdentity(Long index) {
    return index;
  }

  //过滤数据顺序
  private  static  Map groupRelateDetails(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, List dataDetails) {
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> relateDetailGroupKey((FormDataDetail) item),
            item -> filterRelateDetail(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, (FormDataDetail) item));
  }

  /**
   * Same rules as filterSimpleFormFieldDetail: sub-form exclusion, then the field id check, then
   * the optional row index check.
   */
  private static FormDataDetail filterRelateDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, FormDataDetail detail) {
    if (Objects.nonNull(detail)) {
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        // An empty dataIndexMap or a null index disables row filtering for this detail.
        if (MapUtils.isNotEmpty(dataIndexMap) && Objects.nonNull(detail.getDataIndex())) {
          if (dataIndexMap.containsKey(detail.getDataIndex())) {
            return detail;
          }
        } else {
          return detail;
        }
      }
    }
    return null;
  }

  private static String relateDetailGroupKey(FormDataDetail detail) {
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Long indexIdentity(Long index) {
    return index;
  }
}
