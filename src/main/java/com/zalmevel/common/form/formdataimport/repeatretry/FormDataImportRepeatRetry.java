/*
 * Resolves a slash-separated organisation path typed in an import cell, such as "A/B/Tom", to one
 * employee or department. Only the last segment is searched for. Each candidate is then rebuilt
 * into its full path by getEmpAllPath or getDepartAllPath and compared to the input. The first
 * exact match supplies the id and name of a RelateData. Later exact matches only raise its count,
 * so a count above one marks an ambiguous path.
 */
package com.zalmevel.common.form.formdataimport.repeatretry;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormDataImportRepeatRetry {
    protected final static Logger logger = LoggerFactory.getLogger(FormDataImportRepeatRetry.class);

    @Autowired
    private HrmCommonDepartmentPlusService commonDepartmentService;
    /**
     * Employee keyword search used by getAllPathEmpData.
     */
    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    /**
     * Every department query and ancestor lookup in this class goes through this bean.
     */
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * 获取人的所有路径(因为必须要不同层级都相同才会是oldData)
     * 默认只匹配子组织层级，如 ZX/ZX 才能带回 ZX/ZX
     * 该方法适用于直接扫描的方式，所以会算出全局的出现count
     * @param content
     * @param tenantKey
     * @return oldData
     */
    public RelateData getAllPathEmpData(String content, String tenantKey){
        // Stays null unless some candidate's full path equals content, so null means no match.
        RelateData relateData = null;
        // StringUtils.isEmpty is true for both null and "". Input without a "/" is not treated as
        // a path here and returns null.
        if (!StringUtils.isEmpty(content) && content.contains("/")){
            String[] str = content.split("/");
            String username = str[str.length-1];
            // The limit is Integer.MAX_VALUE so every keyword hit is checked. A hit counts only if
            // its rebuilt path equals content exactly.
            List<SimpleEmployee> employees = commonEmployeeService.getEmployeeByKeyWords(username, Integer.MAX_VALUE, tenantKey);
            if (!CollectionUtils.isEmpty(employees)){
                for (SimpleEmployee employee : employees){
                    String name = this.getEmpAllPath(employee, tenantKey);
                    if (content.equals(name)){
                        if (relateData == null){
                            relateData = new RelateData();
                            relateData.setCount(1);
                            relateData.setName(content);
                            relateData.setRelateId(employee.getId() + "");
                            relateData.setTargetName(employee.getUsername());
                        }else{
                            relateData.setCount(relateData.getCount() + 1);
                        }
                    }
                }
            }
        }

        return relateData;
    }

    /**
     * 获取部门的所有路径(因为必须要不同层级都相同才会是oldData)
     * 该方法适用于直接扫描的方式，所以会算出全局的出现count
     * @param content
     * @param tenantKey
     * @return oldData
     */
    public RelateData getAllPathDepData(String content, String tenantKey){
        RelateData relateData = null;
        if (!StringUtils.isEmpty(content) && content.contains("/")){
            String[] str = content.split("/");
            // A MyBatis-Plus query for departments of this tenant whose name equals the last path
            // segment exactly.
            List<HrmDepartment> deps = hrmCommonDepartmentPlusService.lambdaQuery()
                    .eq(HrmDepartment::getTenantKey, tenantKey)
                    .eq(HrmDepartment::getName, str[str.length-1]).list();
            if (!CollectionUtils.isEmpty(deps)) {
                for (HrmDepartment department : deps) {
                    // Deleted departments are skipped, so they neither match nor add to the count.
                    if (department.getIsDelete()) {
                        continue;
                    }
                    String name = this.getDepartAllPath(department.getId(), tenantKey);
                    if (content.equals(name)) {
                        if (relateData == null) {
                            relateData = new RelateData();
                            relateData.setCount(1);
                            relateData.setName(content);
                            relateData.setRelateId(department.getId() + "");
                            relateData.setTargetName(department.getName());
                        } else {
                            relateData.setCount(relateData.getCount() + 1);
                        }
                    }
                }
            }
        }

        return relateData;
    }

    /**
     * 获取人的所有路径
     * @param employee
     * @return
     */
    public String getEmpAllPath(SimpleEmployee employee, String tenantKey){
        // An employee without a department yields "", which can never equal content containing
        // "/", so such employees never match.
        if (employee.getDepartment() != null){
            return getDepartAllPath(employee.getDepartment().getId(), tenantKey) + "/" + employee.getUsername();
        }else{
            return "";
        }
    }

    /**
     * 获取部门的所有路径
     * @param departmentId
     * @return
     */
    public String getDepartAllPath(Long departmentId, String tenantKey){
        if (departmentId != null){
            List<HrmDepartmentComInfo> allDeparts = new ArrayList<>();
            // Ancestor departments and ancestor subcompanies are both looked up from the same id
            // and concatenated, departments first.
            List<HrmDepartmentComInfo> hrmDeparts = hrmCommonDepartmentPlusService.
                    findOrderedSuperDepartmentsBydeptId(departmentId, tenantKey);
            if (!CollectionUtils.isEmpty(hrmDeparts)){
                allDeparts.addAll(hrmDeparts);
            }
            List<HrmDepartmentComInfo> subCompany = hrmCommonDepartmentPlusService
                    .findOrderedSuperSubcompanysBySubcompanyId(departmentId, tenantKey);
            if (!CollectionUtils.isEmpty(subCompany)){
                allDeparts.addAll(subCompany);
            }
            // The names keep list order and the whole list is then reversed. For example,
            // departments [D2, D1] and subcompanies [S1] give [D2, D1, S1], which becomes
            // "S1/D1/D2".
            List<String> allNames = FormUtils.listObjToList(allDeparts, String.class, HrmDepartmentComInfo::getName);
            Collections.reverse(allNames);
            return String.join("/", allNames);
        }else{
            // A null id gives "", which getEmpAllPath then prefixes to "/" plus the username.
            return "";
        }
    }
}
