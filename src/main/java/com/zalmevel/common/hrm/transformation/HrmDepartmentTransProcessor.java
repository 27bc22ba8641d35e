/*
 * A MapStruct mapper, registered as a Spring bean, that converts departments between the persisted
 * entity, the cached ComInfo form with snake_case fields, the SimpleDepartment domain object and
 * browser DTOs. Extending HrmCommonTransProcessor lets the expressions below call its default
 * helpers. Each list method is generated by applying the matching single-item mapping to every
 * element.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 部门转换
 */
@Mapper(componentModel = "spring")
public interface HrmDepartmentTransProcessor extends HrmCommonTransProcessor {

    /**
     * createDate is converted with the given pattern, and the boolean delete flag becomes 1 or 0
     * through toIntger.
     */
    @Mappings({
            @Mapping(source = "createDate", target = "createDate", dateFormat = "yyyy-MM-dd HH:mm:ss"),
            @Mapping(target = "isDelete", expression = "java(toIntger(hrmDepartment.getIsDelete()))"),
            @Mapping(target = "datarank", source = "datarank")
    })
    HrmDepartmentComInfo transToComInfo(HrmDepartment hrmDepartment);

    /**
     * Renames the cache's snake_case tenant and delete fields to the entity's camelCase ones.
     */
    @Mappings({@Mapping(source = "tenant_key", target = "tenantKey"),
            @Mapping(source = "is_delete", target = "isDelete")
    })
    HrmDepartment transToHrmDepartment(HrmDepartmentComInfo comInfo);

    /**
     * 批量转换
     */
    List<HrmDepartment> batchtoHrmDepartment(List<HrmDepartmentComInfo> comInfos);


    /**
     * The integer delete and status flags become booleans, where only 1 is true. Creator and
     * manager become id-only employees with no cache lookup.
     */
    @Mappings({
            @Mapping(source = "create_date", target = "createDate", dateFormat = "yyyy-MM-dd HH:mm:ss"),
            @Mapping(target = "delete", expression = "java(toBoolean(comInfo.getIs_delete()))"),
            @Mapping(target = "creator", expression = "java(getSimpleEmployeeOnlyId(comInfo.getCreator()))"),
            @Mapping(target = "manager", expression = "java(getSimpleEmployeeOnlyId(comInfo.getManager()))"),
            @Mapping(target = "status", expression = "java(toBoolean(comInfo.getStatus()))")
    })
    SimpleDepartment comInfoToSimple(HrmDepartmentComInfo comInfo);


    /**
     * The parent id is resolved through the department cache, so it carries name and type and is
     * null when the parent is not cached.
     */
    @Mappings({
            @Mapping(target = "parent", expression = "java(getDepartment(hrmDepartment.getParent()))"),
            @Mapping(target = "creator", expression = "java(getSimpleEmployeeOnlyId(hrmDepartment.getCreator()))"),
            @Mapping(target = "manager", expression = "java(getSimpleEmployeeOnlyId(hrmDepartment.getManager()))")
    })
    SimpleDepartment transToSimple(HrmDepartment hrmDepartment);


    HrmDepartment simpleToHrmdepartment(SimpleDepartment simpleDepartment);

    List<HrmDepartmentComInfo> batchTransToComInfo(List<HrmDepartment> hrmDepartments);

    /**
     * The id passes through Util.null2String and the entity type comes from the orgtype argument.
     * The tenant key expression tolerates a null info.
     */
    @Mappings({
            @Mapping(target = "id", expression = "java(com.zalmevel.common.hrm.util.Util.null2String(info.getId()))"),
            @Mapping(target = "_entityType", source = "orgtype"),
            @Mapping(target = "icon", expression = "java(com.zalmevel.common.hrm.util.HrmCommonIconUtil.findOrgIcronContainDel(info))"),
            @Mapping(target = "tenantKey", expression = "java(info!=null ? info.getTenant_key():null)")
    })
    BrowserDataDto toBrowserDto(HrmDepartmentComInfo info, String orgtype);

}
