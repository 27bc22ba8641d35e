/*
 * Serves the "register_dept" department picker, which can be called without login. init returns
 * the dialog settings, and both data entry points run browserAutoComplete. That method pages
 * through one tenant's active departments and turns each one into a row map. The tenant's enabled
 * department fields, read from HrmBrowserFieldService, shape the row template, the "|"-joined
 * title and the form of the superior-department name, which buildDeptName builds either from the
 * department cache or as a full path of superiors.
 */
package com.zalmevel.common.hrm.service.custom;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserDepartmentFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "register_dept",needLogin = false)
public class RegisterDepartmentBrowser extends AbstractWeaBrowserBaseService {
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        Map<Object,Object> dataParams= new HashMap<>();
        // The list-data command matches the BROWSER_RESULT_DATA_TYPE that browserAutoComplete
        // returns, so the dialog requests and receives the same shape.
        dataParams.put("cmd",WeaBrowserDataType.LIST_DATA.getType());
        weaBrowserBaseBean.setDataParams(dataParams);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName( 63157L,"选择部门"));
        browserDialogProps.put("icon","Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor","#4ba9f2");
        browserDialogProps.put("width",680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        //不支持高级搜索
        weaBrowserBaseBean.setHasAdvanceSearch(Boolean.FALSE);
        weaBrowserBaseBean.setQuickSearchName("keywords");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(66831L,"请输入部门名称"));
        return weaBrowserBaseBean;
    }

    /**
     * Paged listing and quick-search autocomplete share one implementation, so both return
     * identical result maps.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        return browserAutoComplete(params);

    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        String tenantKey = Util.null2String(params.get("tenantKey"));
        // The template, data type and page are set before the tenant check, so even an empty
        // response carries them.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys(tenantKey)));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());
        // A missing "current" becomes the string "null" here, which is passed to Util.getIntValue
        // with 1 as the fallback.
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE , Util.getIntValue(params.get("current")+"",1));
        // Without a tenant, the result has no total and no data entries.
        if(StringUtils.isEmpty(tenantKey)){
            return map;
        }
        // Keeps the tenant's undeleted, enabled department-type nodes with virtualid 1. Ordering
        // by id keeps page contents stable between requests.
        LambdaQueryWrapper<HrmDepartment> queryWrapper = Wrappers.lambdaQuery(HrmDepartment.class)
                .eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .eq(HrmDepartment::isStatus, true)
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name())
                .eq(HrmDepartment::getVirtualid, 1L)
                .orderByAsc(HrmDepartment::getId)
                ;
        //模糊查询关键字
        String searchValue = HrmBrowserUtil.findSearchValue(params);
        // The name filter is added only for non-empty search text. MyBatis-Plus like wraps the
        // value in % on both sides, so it matches any substring.
        if(StringUtils.isNotEmpty(searchValue)){
             queryWrapper.like(HrmDepartment::getName, searchValue);
        }
        //分页
        Long current = Util.getLongValue(params.get("current"),1L);
        Long pageSize = Util.getLongValue(params.get("pageSize"),10L);
        Page<HrmDepartment> page  = hrmCommonDepartmentPlusService.page(new Page<>(current, pageSize), queryWrapper);
        //获取浏览框启用的字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.DEPARTMENT);
        // Only the SUP_DEPARTMENT field's settings affect the supDepartment column. If that field
        // is not enabled, this stays null and buildDeptName shows just the parent's own name.
        HrmBrowserField hrmBrowserField = null;
        if(CollectionUtils.isNotEmpty(enableFields)){
            hrmBrowserField = enableFields.stream().filter(item -> HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name().equals(item.getFieldName())).findFirst().orElse(null);
        }
        List<HrmDepartment> records = page.getRecords();
        // hrmBrowserField is reassigned above, so the lambda needs this effectively final copy.
        HrmBrowserField finalHrmBrowserField = hrmBrowserField;
        // The total counts every match across all pages, not just the rows returned.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL,page.getTotal());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,records.stream().map(hrmDepartment -> {
            Map<String, Object> data = HrmDTOBeanMapTool.beanToMap(hrmDepartment);
            //把content填充上,必填项
            data.put("content",String.valueOf(hrmDepartment.getName()));
            //填充上级部门
            String supDepartment = buildDeptName(finalHrmBrowserField,hrmDepartment.getParent(),hrmDepartment.getTenantKey());
            data.put("supDepartment",supDepartment);
            //填充部门信息字段
            data.put("title",getTitle(hrmDepartment,enableFields));
            data.put("type",TreeNodeTypeEnums.department.name());
            data.put("code",hrmDepartment.getCode());
            data.put("remark", hrmDepartment.getDescription());
            data.put("icon", HrmCommonIconUtil.findOrgIcron(false,hrmDepartment.isStatus()));
            return data;
        }).collect(Collectors.toList()));
        return map;
    }

    /**
     * Keys follow the order of the enabled fields. A field name that matches no
     * HrmBrowserDepartmentFieldEnums constant makes valueOf throw IllegalArgumentException.
     */
    private List<String> getDataKeys(String tenantKey) {
        List<String> dataKeys = new ArrayList<>();
        //展示的字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.DEPARTMENT);
        for (HrmBrowserField enableField : enableFields) {
            HrmBrowserDepartmentFieldEnums fieldEnums = HrmBrowserDepartmentFieldEnums.valueOf(enableField.getFieldName());
            dataKeys.add(fieldEnums.getName());
        }
        return dataKeys;
    }

    /**
     * 部门基本信息（部门名称 上级部门 编号 备注），以"|"分隔
     */
    private String getTitle(HrmDepartment cacheById, List<HrmBrowserField> enableFields) {
        // Empty field values are skipped, so separators never double. For example, with
        // DEPARTMENT_NAME, CODE and REMARK enabled, name "Sales", a null code and remark "East"
        // give "Sales|East".
        StringBuilder title = new StringBuilder();
        if(null == cacheById){
            return title.toString();
        }
        for (HrmBrowserField enableField : enableFields) {
            String fieldTitle = "";
            HrmBrowserDepartmentFieldEnums hrmBrowserResourceFieldEnums = HrmBrowserDepartmentFieldEnums.valueOf(enableField.getFieldName());
            switch (hrmBrowserResourceFieldEnums){
                case DEPARTMENT_NAME:
                    fieldTitle = cacheById.getName();
                    break;
                case SUP_DEPARTMENT:
                    // A department with no parent leaves this field empty, so it is dropped from
                    // the title.
                    if(null != cacheById.getParent()){
                        fieldTitle = buildDeptName(enableField,cacheById.getParent(),cacheById.getTenantKey());
                    }
                    break;
                case CODE:
                    fieldTitle = null==cacheById.getCode()?"":cacheById.getCode();
                    break;
                case REMARK:
                    fieldTitle = null==cacheById.getDescription()?"":cacheById.getDescription();
                    break;
                default:
                    break;
            }
            // A "|" is added only once the title already holds text, so the first non-empty value
            // has no leading separator.
            if(StringUtils.isNotEmpty(title)&&StringUtils.isNotEmpty(fieldTitle)){
                title.append("|").append(fieldTitle);
            } else if (StringUtils.isEmpty(title)&&StringUtils.isNotEmpty(fieldTitle)){
                title.append(fieldTitle);
            }
        }
        return title.toString();
    }

    private String buildDeptName(HrmBrowserField hrmBrowserField,Long departmentId,String tenantKey) {
      //未配置上级部门字段时按非全路径展示
      if(hrmBrowserField == null || Boolean.FALSE.equals(HrmDbUtils.getBooleanByIntegerField(hrmBrowserField.getFieldFullPath()))){
          HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
          if(cacheById!=null){
              // A parent that is a subcompany yields "", so only department parents are named. A
              // parent missing from the cache also yields "".
              if(HrmDepartmentUtil.isSubcompany(cacheById.getType())){
                  return "";
              }
          }
          return null == cacheById ?"":cacheById.getName();
      }
      // An empty configured delimiter falls back to "/".
      String delimiter = StringUtils.isEmpty(hrmBrowserField.getFullPathDelimiter())?"/":hrmBrowserField.getFullPathDelimiter();
      // Fetches the department and all of its superiors; setContainCurrent(true) includes the
      // given department itself in the list.
      List<HrmDepartmentComInfo> orderDeptName = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                      .setIds(Collections.singletonList(departmentId))
                      .setTenantKey(tenantKey)
                      .setContainCurrent(true)
                      .setQueryType(HrmOrgRelationQueryType.org_allSuper_org)
              );
       List<String> departmentName =  orderDeptName.stream().map(HrmDepartmentComInfo::getName).collect(Collectors.toList());
      // Any value other than "ASC", including null, reverses the returned order. For example, a
      // list [A, B, C] with "/" gives "A/B/C" for ASC and "C/B/A" otherwise.
      if(!FullPathOrderTypeEnum.ASC.name().equals(hrmBrowserField.getFullPathOrderType())) {
          //不为升序时表示为降序展示
          Collections.reverse(departmentName);
      }
      return String.join(delimiter, departmentName);
     }


}
