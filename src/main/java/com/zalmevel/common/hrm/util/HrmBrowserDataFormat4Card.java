/*
 * Turns selected employees, departments, subcompanies, grades, positions or an everyone entry into
 * BrowserDataDto rows for a browser card. format takes raw selected values, and format4TypeBrowser
 * takes UserSetting records. Both switch on HrmBrowserTypeEnums and append to one list through the
 * private builders. Each builder casts its input to the expected domain type, skips null or
 * id-less items and fills the row fields. The department, grade and position builders first
 * refresh the name through HrmCommonOrgMultiLangNameService. Employees are reloaded through
 * HrmCommonUtil and given organisation names for the current user before their rows are built.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.usersetting.UserSetting;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.grade.SimpleGrade;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * <h4>人员浏览框 数据的返回</h4>
 */
public class HrmBrowserDataFormat4Card {

    /**
     * 按浏览框类型组装浏览数据
     * @param browserType 浏览框类型
     * @param values 值
     */
    public static List<BrowserDataDto> format(HrmBrowserTypeEnums browserType, Object values, String tenantKey) {
        List<BrowserDataDto> list = new ArrayList<>();
        // The unchecked cast runs before the null check; a null values simply casts to null and is
        // caught below.
        List< Object> lsValues = (List<Object>) values;
        HrmCommonUtil hrmCommonUtil = I18nContextUtil.getBean(HrmCommonUtil.class);;
        HrmCommonOrgMultiLangNameService commonOrgNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);
        // Null or empty input returns the empty list, even for ALL.
        if (null == values || CollectionUtils.isEmpty(lsValues)) {
            return list;
        }

        switch (browserType) {
            case ALL:
                // A single everyone row with bizId 0 is added, whatever the values contain.
                buildAllUserBrowserData(list,0L);
                break;
            case RESOURCE:
                List<SimpleEmployee> simpleEmployees = (List<SimpleEmployee>) values;
                // simpleEmployees is the same list object as values, so null entries are removed
                // from the caller's own list.
                if (CollectionUtils.isNotEmpty(simpleEmployees)) {
                    // 去空
                    simpleEmployees.removeIf(Objects::isNull);
                }

                List<SimpleEmployee> employees = new ArrayList();

                // Each employee is reloaded by id, so only the id of each input entry matters. The
                // reloaded object is added as returned.
                for (SimpleEmployee simpleEmployee : simpleEmployees){
                    SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(simpleEmployee.getId());
                    employees.add(employee);
                }
                // Organisation names are filled for the current user, and the returned list
                // replaces simpleEmployees and drives the rows.
                simpleEmployees = commonOrgNameService.buildEmployeesOrgName(employees, HrmContextUtil.getCurrentUser(), false);
                for (Object id : simpleEmployees) {
                    // Rows in this path get no bizId and the entity type user.
                    buildEmpBrowserData(list, id, null,"user");
                }
                break;
            case DEPARTMENT:
            // Subcompanies fall through to the department builder, so their rows have the entity
            // type dept.
            case SUBCOMPANY:
                for (Object id : lsValues) {
                    buildDeptBrowserData(list, id, null);

                }
                break;
            case GRADE:
                for (Object id: lsValues) {
                    buildGradeBrowserData(list,id,null);
                }
                break;
            case POSITION:
                for (Object id: lsValues) {
                    buildPositionBrowserData(list,id,null);
                }
                break;
            // Other browser types add nothing.
            default:
                break;
        }

        return list;
    }

    /**
     * 按浏览框类型组装用户设置的浏览数据
     * @param browserType 浏览框类型
     * @param value 值
     */
    public static List<BrowserDataDto> format4TypeBrowser(HrmBrowserTypeEnums browserType, List<UserSetting> value, String tenantKey) {
        List<BrowserDataDto> list = new ArrayList<>();

        HrmCommonOrgMultiLangNameService commonOrgNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);
        HrmCommonUtil hrmCommonUtil = I18nContextUtil.getBean(HrmCommonUtil.class);;

        switch (browserType) {
            case ALL:
                // Each setting produces one everyone row that carries that setting's id as bizId.
                // For example, three settings give three rows, all with id "0".
                for (UserSetting obj : value) {
                    buildAllUserBrowserData(list,obj.getId());
                }
                break;
            case RESOURCE:

                // Each setting's target user is taken, and settings without one are dropped by the
                // removeIf below.
                List<SimpleEmployee> simpleEmployees = value.stream().map(UserSetting::getTargetUser).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(simpleEmployees)) {
                    // 去空
                    simpleEmployees.removeIf(Objects::isNull);
                }

                List<SimpleEmployee> employees = new ArrayList();

                // Employees are reloaded by id before names are built, as in format.
                for (SimpleEmployee simpleEmployee : simpleEmployees){
                    SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(simpleEmployee.getId());
                    employees.add(employee);
                }
                simpleEmployees = commonOrgNameService.buildEmployeesOrgName(employees, HrmContextUtil.getCurrentUser(), false);

                for (SimpleEmployee obj : simpleEmployees) {
                    // bizId here is the employee's own id, whereas the other cases pass the
                    // UserSetting id.
                    buildEmpBrowserData(list, obj, obj.getId(),"user");
                }
                break;
            case DEPARTMENT:
                for (UserSetting obj : value) {
                    // The target department object goes to the builder, which skips a null target.
                    buildDeptBrowserData(list, obj.getTargetDept(), obj.getId());
                }
                break;

            case GRADE:
                for (UserSetting obj : value) {
                    // getTargetId() is passed as-is, and the builder casts it to SimpleGrade; the
                    // POSITION case does the same with SimplePosition.
                    buildGradeBrowserData(list,obj.getTargetId(),obj.getId());
                }
                break;
            case POSITION:
                for (UserSetting obj : value) {
                    buildPositionBrowserData(list,obj.getTargetId(),obj.getId());
                }
                break;

            // SUBCOMPANY is not handled here, so it yields no rows, like any other unlisted type.
            default:
        }
        return list;
    }

    private HrmBrowserDataFormat4Card() throws InstantiationException {
        throw new InstantiationException("Utilities are not allowed to be instantiated");
    }

    /**
     * id carries the SimpleEmployee itself and is cast. A null or id-less employee adds no row,
     * and the avatar comes from the employee's own avatar through transferBySimpleEmployee.
     */
    private static void buildEmpBrowserData(List<BrowserDataDto> list, Object id, Long bizId,String type) {
        SimpleEmployee employee = null;
        if (id != null) {
            employee = (SimpleEmployee) id;
        }
        if (null == employee || null == employee.getId()) {
            return;
        }

        BrowserDataDto browserDataDto = new BrowserDataDto();
        browserDataDto.set_entityType(type);

        browserDataDto.setId(String.valueOf(employee.getId()));
        browserDataDto.setBizId(bizId);
        browserDataDto.setName(employee.getUsername());

        browserDataDto.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
        list.add(browserDataDto);
    }

    private static void buildChannelBrowserData(ComInfoCache comInfoCache, List<BrowserDataDto> list, Object id, Long bizId) {

        SimpleChannel channel = null;
        if (id != null) {
            channel = (SimpleChannel) id;
        }
        if (null == channel || null == channel.getId()) {
            return;
        }

        HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
        // The URL is the preview path followed by the head image value, and it is set only when a
        // head image exists.
        if (null != channel.getHeadImg()) {
            hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channel.getHeadImg());
        }
        hrmAvatarInfos.setIsGroup(true);
        BrowserDataDto browserDataDto = new BrowserDataDto();

        browserDataDto.setAvatar(hrmAvatarInfos);
        browserDataDto.set_entityType("group");
        browserDataDto.setId(String.valueOf(channel.getId()));
        browserDataDto.setBizId(bizId);
        browserDataDto.setName(channel.getName());

        list.add(browserDataDto);
    }

    private static void buildPositionBrowserData(List<BrowserDataDto> list, Object id, Long bizId) {


        SimplePosition position = null;
        if (id != null) {
            position = (SimplePosition) id;
        }
        if (null == position || null == position.getId()) {
            return;
        }
        HrmCommonOrgMultiLangNameService commonOrgNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);

        // The name is rebuilt with the position's own tenant key, and the returned object supplies
        // all following fields.
        position = commonOrgNameService.buildPositionOrgName(position, position.getTenantKey());

        BrowserDataDto browserDataDto = new BrowserDataDto();
        browserDataDto.set_entityType("position");
        browserDataDto.setIcon("Icon-post02");

        browserDataDto.setId(String.valueOf(position.getId()));
        browserDataDto.setBizId(bizId);
        browserDataDto.setName(position.getName());
        list.add(browserDataDto);
    }

    /**
     * Only id, bizId and name are set, so grade rows carry no entity type or icon.
     */
    private static void buildGradeBrowserData(List<BrowserDataDto> list, Object id,Long bizId) {


        SimpleGrade grade = null;
        if (id != null) {
            grade = (SimpleGrade) id;
        }
        if (null == grade || null == grade.getId()) {
            return;
        }
        HrmCommonOrgMultiLangNameService commonOrgNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);

        grade = commonOrgNameService.buildGradeOrgName(grade, grade.getTenantKey());

        BrowserDataDto browserDataDto = new BrowserDataDto();

        browserDataDto.setId(String.valueOf(grade.getId()));
        browserDataDto.setBizId(bizId);
        browserDataDto.setName(grade.getName());
        list.add(browserDataDto);
    }

    private static void buildDeptBrowserData(List<BrowserDataDto> list, Object id, Long bizId) {


        SimpleDepartment department = null;
        if (id != null) {
            department = (SimpleDepartment) id;
        }
        if (null == department || null == department.getId()) {
            return;
        }

        HrmCommonOrgMultiLangNameService commonOrgNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);

        department = commonOrgNameService.buildDepartmentOrgName(department,department.getTenantKey());

        BrowserDataDto browserDataDto = new BrowserDataDto();

        // 设置部门的图标
        browserDataDto.set_entityType("dept");
        // The icon is chosen from the department after its name has been rebuilt.
        browserDataDto.setIcon(HrmCommonIconUtil.findIcronFromDepartment(department));
        browserDataDto.setId(String.valueOf(department.getId()));
        browserDataDto.setBizId(bizId);
        browserDataDto.setName(department.getName());
        list.add(browserDataDto);
    }

    /**
     * The row id is always "0"; the id argument becomes only bizId. The name is label 2114 with
     * the built-in fallback text.
     */
    private static void buildAllUserBrowserData(List<BrowserDataDto> list, Long id) {
        BrowserDataDto browserDataDto = new BrowserDataDto();
        browserDataDto.setName(SystemEnv.getHtmlLabelName(2114L, "所有人"));
        browserDataDto.setId(String.valueOf(0L));
        browserDataDto.setBizId(id);
        browserDataDto.setIcon("Icon-all02");
        browserDataDto.set_entityType("all");

        list.add(browserDataDto);

    }

}
