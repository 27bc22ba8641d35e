/*
 * Declares employee conversions that MapStruct implements at build time as a Spring bean, between
 * the HrmEmployee entity, the HrmEmployeeComInfo cache form, the SimpleEmployee domain form and an
 * import row. The generated code copies properties with equal names. The annotations rename
 * snake_case cache properties to camelCase targets, skip some targets, and send nested references
 * through helper calls written as java expressions. Those helpers, such as getAvatar,
 * getDepartment and toEntityId, are called unqualified on the generated class, so they resolve
 * through HrmCommonTransProcessor, which this interface extends.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface HrmEmployeeTransProcessor extends HrmCommonTransProcessor {


    /**
     * With an empty mapping set, MapStruct generates a copy into a new HrmEmployeeComInfo,
     * assigning each readable property to the writable one with the same name.
     */
    @Mappings({})
    HrmEmployeeComInfo copyEmployeeComInfo(HrmEmployeeComInfo info);

    /**
     * hrmEmployee transToHrmEmployee
     */
    @Mappings({
            // subcompanyId and dsporder are left unset on the result, and the two snake_case
            // sources are renamed to their camelCase targets.
            @Mapping(target = "subcompanyId", ignore = true),
            @Mapping(source = "last_login_time", target = "lastLoginTime"),
            @Mapping(source = "tenant_key", target = "tenantKey"),
            @Mapping(target = "dsporder", ignore = true)
    })
    HrmEmployee transToHrmEmployee(HrmEmployeeComInfo info);

    @Mappings({
            // Expressions run inside the generated method with info as the source, and getAvatar
            // receives username, sex and id along with the stored avatar. department feeds both
            // the nested department object and the raw departmentId. dingId is taken from
            // dingIdStr, and MapStruct converts between the two types where they differ.
            @Mapping(target = "avatar", expression = "java(getAvatar(info.getAvatar(),info.getUsername(),info.getSex(),info.getId()))"),
            @Mapping(target = "department", expression = "java(getDepartment(info.getDepartment()))"),
            @Mapping(target = "superior", expression = "java(getSimpleEmployee(info.getSuperior()))"),
            @Mapping(target = "assistant", expression = "java(getSimpleEmployee(info.getAssistant()))"),
            @Mapping(target = "position", expression = "java(getSimplePosition(info.getPosition()))"),
            @Mapping(target = "departmentId", source = "department"),
            @Mapping(target = "grade", expression = "java(getGrade(info.getGrade()))"),
            @Mapping(target = "dingId", source = "dingIdStr")
    })
    SimpleEmployee transToHrmSimployee(HrmEmployee info);


    @Mappings({
            // In the reverse direction, each nested object is reduced by toEntityId and grade goes
            // through toGrade. The remaining properties copy by name.
            @Mapping(target = "avatar", expression = "java(toEntityId(simpleEmployee.getAvatar()))"),
            @Mapping(target = "department", expression = "java(toEntityId(simpleEmployee.getDepartment()))"),
            @Mapping(target = "superior", expression = "java(toEntityId(simpleEmployee.getSuperior()))"),
            @Mapping(target = "assistant", expression = "java(toEntityId(simpleEmployee.getAssistant()))"),
            @Mapping(target = "position", expression = "java(toEntityId(simpleEmployee.getPosition()))"),
            @Mapping(target = "grade", expression = "java(toGrade(simpleEmployee.getGrade()))")
    })
    HrmEmployee transToHrmEmployee(SimpleEmployee simpleEmployee);

    /**
     * MapStruct builds this loop from transToHrmSimployee, the only method here that maps
     * HrmEmployee to SimpleEmployee, so each element gets the same expressions.
     */
    @Deprecated
    List<SimpleEmployee> batchToSimple(List<HrmEmployee> employees);

    /**
     * hremployeeComInfo trans SimpleEmployee
     */
    @Mappings({
            // Uses the same nested expressions as transToHrmSimployee and renames each snake_case
            // cache property to its camelCase target. The trailing comma in the list is legal
            // Java.
            @Mapping(target = "avatar", expression = "java(getAvatar(info.getAvatar(),info.getUsername(),info.getSex(),info.getId()))"),
            @Mapping(target = "department", expression = "java(getDepartment(info.getDepartment()))"),
            @Mapping(target = "superior", expression = "java(getSimpleEmployee(info.getSuperior()))"),
            @Mapping(target = "assistant", expression = "java(getSimpleEmployee(info.getAssistant()))"),
            @Mapping(target = "position", expression = "java(getSimplePosition(info.getPosition()))"),
            @Mapping(target = "grade", expression = "java(getGrade(info.getGrade()))"),
            @Mapping(target = "tenantKey", source = "tenant_key"),
            @Mapping(target = "updateTime", source = "upDate_time"),
            @Mapping(target = "lastLoginTime", source = "last_login_time"),
            @Mapping(target = "statusDate", source = "status_Date"),
            @Mapping(target = "activeDate", source = "active_Date"),
            @Mapping(target = "lastClient", source = "last_client"),
            @Mapping(target = "lastVersion", source = "last_version"),
            @Mapping(target = "userId", source = "user_id"),
    })
    SimpleEmployee transToSimple(HrmEmployeeComInfo info);

    @Mappings({
            // Three sources feed one target, and MapStruct reports an error when a target property
            // can come from more than one source. That is why id, username, status and tenantKey
            // are pinned to employee, while departmentName and personnelStatus take the name of
            // the other two sources.
            @Mapping(target = "departmentName", source = "department.name"),
            @Mapping(target = "id", source = "employee.id"),
            @Mapping(target = "username", source = "employee.username"),
            @Mapping(target = "status", source = "employee.status"),
            @Mapping(target = "tenantKey", source = "employee.tenantKey"),
            @Mapping(target = "personnelStatus", source = "status.name")
    })
    HrmEmployeeImportEntity transeToImportEntity(HrmEmployee employee, HrmDepartmentComInfo department, HrmStatus status);

    @Mappings({
            // Uses the same renames as transToSimple but ignores the six nested targets, so no
            // helper lookup runs and those properties stay unset on the result.
            @Mapping(target = "avatar", ignore = true),
            @Mapping(target = "department", ignore = true),
            @Mapping(target = "superior", ignore = true),
            @Mapping(target = "assistant", ignore = true),
            @Mapping(target = "position", ignore = true),
            @Mapping(target = "grade", ignore = true),
            @Mapping(target = "tenantKey", source = "tenant_key"),
            @Mapping(target = "updateTime", source = "upDate_time"),
            @Mapping(target = "lastLoginTime", source = "last_login_time"),
            @Mapping(target = "statusDate", source = "status_Date"),
            @Mapping(target = "activeDate", source = "active_Date"),
            @Mapping(target = "lastClient", source = "last_client"),
            @Mapping(target = "lastVersion", source = "last_version"),
            @Mapping(target = "userId", source = "user_id"),
    })
    SimpleEmployee transToSimpleWithNoBuild(HrmEmployeeComInfo info);
}
