/*
 * Turns operation-log records for form definitions into readable change lines. formLogTrans takes
 * the first map of the list, reads its detail entries and main info, and for each recognised field
 * name builds a string showing the added, deleted or old-to-new value, storing the list back under
 * "valueschanges". Private helpers translate raw values: boolean table-type flags to labels,
 * organisation ids to department names through the HRM service, and category JSON to category
 * names through FormCategoryDao. Labels come from SystemEnv in the current user's language,
 * falling back to built-in text when no user is in context.
 */
package com.zalmevel.common.form.metadata.logs;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.fieldmanage.service.impl.FormFieldManageServiceImpl;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.catagory.FormCategoryDao;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormLogTrans {
    private final static Logger logger = LoggerFactory.getLogger(FormFieldManageServiceImpl.class);

    @Autowired
    private FormCategoryDao formCategoryDao;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    /**
     * 数据源转化
     */
    @ElogMethod("form_detaillist")
    public List<Map> formLogTrans(List<Map> ots) {
        // Only the first map of the list is read or changed. Any failure, such as a missing
        // "maininfo" entry or a value of an unexpected type, is logged, and the input list is
        // returned instead of an error.
        try {
            logger.info("--------------------【数据源模板日志详情转化类】----------------------size={}", CollectionUtils.isNotEmpty(ots) ? ots.size() : 0);
            if (ots != null && ots.size() > 0) {
                Map map = ots.get(0);
                // A missing "detailcontexts" entry becomes an empty list, so no lines are built,
                // but the empty list is still written back below.
                List<Map> detailContexts = (List<Map>) map.getOrDefault("detailcontexts", new ArrayList<>());
                List<String> valuesChanges = new ArrayList<>();

                Map mainInfo = (Map)map.get("maininfo");
                // The current user may be null. Every SystemEnv lookup below is then skipped, and
                // the raw field description or the inline Chinese words are used as they stand.
                SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
                // Defaults to "update" when absent. The match below ignores case, and any other
                // value adds no line for any field.
                String operateType = mainInfo.getOrDefault("operatetype", "update").toString();
                if (detailContexts.size() > 0) {
                    String valuesChange = "";
                    for (int i = 0; i < detailContexts.size(); i ++) {
                        Map obj = (Map) detailContexts.get(i);
                        // Entries without a "fieldname" key are skipped. Keys that are present but
                        // hold null still reach getValue, which turns them into "".
                        if (obj.containsKey("fieldname")) {
                            String fieldname = getValue(obj.getOrDefault("fieldname", ""));
                            String oldValue = getValue(obj.getOrDefault("oldvalue", ""));
                            String newValue = getValue(obj.getOrDefault("newvalue", ""));
                            String fielddesc = getValue(obj.getOrDefault("fielddesc", ""));
                            // The tenant key is read per detail entry and used only by the orgId
                            // lookup.
                            String tenantKey = getValue(obj.getOrDefault("tenant_key", ""));

                            // Six field names are recognised, each in its own block with its own
                            // label id for the field description. The names differ even ignoring
                            // case, so one entry adds at most one line.
                            if ("name".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    // Label 10587 is looked up in the user's language and tenant,
                                    // with the raw fielddesc as fallback text.
                                    _fielddesc = SystemEnv.getHtmlLabelName(10587, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                // add shows the new value, delete the old one, and update both.
                                // For example, with no user, fielddesc "Name", old "A" and new "B"
                                // on update give 【Name】: 由【A】 改为 【B】.
                                if ("add".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + newValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + oldValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 由【" + oldValue + "】 改为 【" + newValue + "】";
                                    if (currentUser != null) {
                                        // With a user, the two connecting words come from labels
                                        // 120482 and 120414, with the inline Chinese words as
                                        // fallback, replacing the string built just above.
                                        valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + oldValue + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + newValue + "】";
                                    }
                                    valuesChanges.add(valuesChange);
                                }
                            }
                            // Same add, delete and update pattern as "name", with label 10780 for
                            // the description.
                            if ("describe".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    _fielddesc = SystemEnv.getHtmlLabelName(10780, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                if ("add".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + newValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + oldValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 由【" + oldValue + "】 改为 【" + newValue + "】";
                                    if (currentUser != null) {
                                        valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + oldValue + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + newValue + "】";
                                    }
                                    valuesChanges.add(valuesChange);
                                }
                            }
                            // Same pattern again, with label 147376 for the description.
                            if ("tableName".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    _fielddesc = SystemEnv.getHtmlLabelName(147376, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                if ("add".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + newValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + oldValue + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 由【" + oldValue + "】 改为 【" + newValue + "】";
                                    if (currentUser != null) {
                                        valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + oldValue + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + newValue + "】";
                                    }
                                    valuesChanges.add(valuesChange);
                                }
                            }
                            if ("physicalTable".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    _fielddesc = SystemEnv.getHtmlLabelName(120426, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                if ("add".equalsIgnoreCase(operateType)) {
                                    // Values pass through getFormType, so "true" and "false" are
                                    // shown as table-type labels and anything else as given.
                                    valuesChange = "【" + _fielddesc + "】: 【" + getFormType(newValue) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + getFormType(oldValue) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    // An update line is added only when the translated old value
                                    // is non-empty. getFormType returns "" unchanged, so an empty
                                    // old value adds no line at all.
                                    if (StringUtils.isNotEmpty(getFormType(oldValue))) {
                                        valuesChange = "【" + _fielddesc + "】: 由【" + getFormType(oldValue) + "】 改为 【" + getFormType(newValue) + "】";
                                        if (currentUser != null) {
                                            valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + getFormType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + getFormType(newValue) + "】";
                                        }
                                        valuesChanges.add(valuesChange);
                                    }
                                }
                            }

                            if ("orgId".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    _fielddesc = SystemEnv.getHtmlLabelName(120417, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                if ("add".equalsIgnoreCase(operateType)) {
                                    // The id is resolved to a department name within this entry's
                                    // tenant. A failed or empty lookup shows as empty brackets.
                                    valuesChange = "【" + _fielddesc + "】: 【" + getOrgName(newValue, tenantKey) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + getOrgName(oldValue, tenantKey) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    // 获取所属机构的名称
                                    String oldOrgName = getOrgName(oldValue, tenantKey);
                                    String newOrgName = getOrgName(newValue, tenantKey);

                                    // Both names must resolve; if either lookup gives "", this
                                    // update adds no line.
                                    if (StringUtils.isNotEmpty(oldOrgName) && StringUtils.isNotEmpty(newOrgName)) {
                                        valuesChange = "【" + _fielddesc + "】: 由【" + oldOrgName + "】 改为 【" + newOrgName + "】";
                                        if (currentUser != null) {
                                            valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + oldOrgName + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + newOrgName + "】";
                                        }
                                        valuesChanges.add(valuesChange);
                                    }
                                }
                            }
                            if ("formCategory".equalsIgnoreCase(fieldname)) {
                                String _fielddesc = fielddesc;
                                if (currentUser != null) {
                                    _fielddesc = SystemEnv.getHtmlLabelName(94572, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), fielddesc);
                                }

                                if ("add".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + getFormCategory(newValue) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("delete".equalsIgnoreCase(operateType)) {
                                    valuesChange = "【" + _fielddesc + "】: 【" + getFormCategory(oldValue) + "】";
                                    valuesChanges.add(valuesChange);
                                } else if ("update".equalsIgnoreCase(operateType)) {
                                    // Unlike orgId, only one of the two category names needs to
                                    // resolve, and the other then shows as empty brackets.
                                    if (StringUtils.isNotEmpty(getFormCategory(oldValue)) || StringUtils.isNotEmpty(getFormCategory(newValue))) {
                                        valuesChange = "【" + _fielddesc + "】: 由【" + getFormCategory(oldValue) + "】 改为 【" + getFormCategory(newValue) + "】";
                                        if (currentUser != null) {
                                            valuesChange = "【" + _fielddesc + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "由") + "【" + getFormCategory(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(currentUser.getId()), currentUser.getTenantKey(), "改为") + " 【" + getFormCategory(newValue) + "】";
                                        }
                                        valuesChanges.add(valuesChange);
                                    }
                                }
                            }
                        }
                    }
                }
                // Writes the detail list and the built lines into the first map and puts it back
                // at index 0.
                map.put("detailcontexts", detailContexts);
                // Always true, so "valueschanges" is written on every run, as an empty list when
                // nothing matched.
                if(valuesChanges.size() >= 0) {
                    map.put("valueschanges", valuesChanges);
                }
                ots.set(0, map);
            }
            return ots;
        } catch (Throwable e) {
            logger.error("数据源模板-日志转化异常：{}", e.getMessage(), e);
        }
        return ots;
    }

    /**
     * Maps "false" to a shared-table label (label 120423) and "true" to an independent-table label
     * (label 120546), ignoring case and localised when a user is present. Any other value,
     * including "", is returned as given.
     */
    private String getFormType(String value) {
        String formTypeTrans = value;
        SimpleEmployee cuser = (SimpleEmployee) UserContext.getCurrentUser();
        if ("false".equalsIgnoreCase(value)) {
            formTypeTrans = "自定义共享表";
            if (cuser != null) {
                formTypeTrans = SystemEnv.getHtmlLabelName(120423, I18nLanguageUtil.getLangId(cuser.getId()), cuser.getTenantKey(), formTypeTrans);
            }
        } else if ("true".equalsIgnoreCase(value)) {
            formTypeTrans = "自定义独立表";
            if (cuser != null) {
                formTypeTrans = SystemEnv.getHtmlLabelName(120546, I18nLanguageUtil.getLangId(cuser.getId()), cuser.getTenantKey(), formTypeTrans);
            }
        }
        return formTypeTrans;
    }

    /**
     * Same scheme as getFormType: "true" becomes an advanced-edition label (label 11218) and
     * "false" a simple-edition label (label 19249). Other values are returned unchanged.
     */
    private String getLayoutType(String value) {
        String layoutTypeTrans = value;

        SimpleEmployee cuser = (SimpleEmployee) UserContext.getCurrentUser();
        if ("true".equalsIgnoreCase(value)) {
            layoutTypeTrans = "高级版";
            if (cuser != null) {
                layoutTypeTrans = SystemEnv.getHtmlLabelName(11218, I18nLanguageUtil.getLangId(cuser.getId()), cuser.getTenantKey(), layoutTypeTrans);
            }
        } else if ("false".equalsIgnoreCase(value)) {
            layoutTypeTrans = "简易版";
            if (cuser != null) {
                layoutTypeTrans = SystemEnv.getHtmlLabelName(19249, I18nLanguageUtil.getLangId(cuser.getId()), cuser.getTenantKey(), layoutTypeTrans);
            }
        }

        return layoutTypeTrans;
    }

    /**
     * Looks up a single department by numeric id within the given tenant, restricted to status 0
     * or 1, and returns the first match's name. An empty value, no match or any exception gives
     * "".
     */
    private String getOrgName(String value, String tenantKey) {
        String valueChange = "";
        try {
            if (StringUtils.isNotEmpty(value)) {
                HrmOrgCondition hrmOrgCondition = new HrmOrgCondition();
                hrmOrgCondition.setTenantKey(tenantKey);
                List<Long> ids = new ArrayList<>();
                // A non-numeric value throws NumberFormatException here, which is caught below and
                // yields "".
                ids.add(Long.parseLong(value));
                hrmOrgCondition.setIds(ids);

                List<Integer> list = new ArrayList<>();
                list.add(0);
                list.add(1);
                hrmOrgCondition.setStatusList(list);

                List<HrmDepartment> hrmDepartmentList = hrmCommonDepartmentService.queryOrgsByCondidtion(hrmOrgCondition, "bean");
                if (hrmDepartmentList != null && hrmDepartmentList.size() > 0) {
                    valueChange = hrmDepartmentList.get(0).getName();
                }
            }
        } catch (Exception e) {
            logger.info("表单日志转化类，获取所属机构" + e);
        }
        return valueChange;
    }

    /**
     * Parses the value as a JSON object, reads its "id" and loads that category, e.g. {"id":5}
     * gives the name of category 5. An empty value, bad JSON, or a missing category (null result)
     * gives "" through the catch.
     */
    private String getFormCategory(String value) {
        String valueChange = "";
        try {
            if (StringUtils.isNotEmpty(value)) {
                JSONObject jsonObj = JSONObject.parseObject(value);
                Long formCategoryId = jsonObj.getLong("id");
                FormCategory hrmDepartmentList = (FormCategory) formCategoryDao.getById(formCategoryId,null);
                valueChange = hrmDepartmentList.getName();
            }
        } catch (Exception e) {
            logger.info("表单日志转化类，获取表单类别异常" + e);
        }
        return valueChange;
    }

    /**
     * Null-safe toString: null gives "", so the callers above can compare and concatenate the
     * result without null checks.
     */
    private String getValue(Object value) {
        String valueChange = "";
        if (value != null) {
            valueChange = value.toString();
        }
        return valueChange;
    }
}
