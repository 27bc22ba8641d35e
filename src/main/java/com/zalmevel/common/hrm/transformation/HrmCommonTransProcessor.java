/*
 * Default helpers that MapStruct mappers extending this interface call from their mapping
 * expressions. Most take an id, look it up in the ComInfoCache bean obtained through
 * I18nContextUtil, and copy a few fields into a lightweight domain object. They return null when
 * the id is null or the cache has no entry. The rest convert between integer flags and booleans or
 * read ids back out of domain objects.
 */
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.RelationStatus;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.EnumUtils;

public interface HrmCommonTransProcessor {

    /**
     * Copies only id, name, type and tenant key from the cached department, and other
     * SimpleDepartment fields stay unset.
     */
    default SimpleDepartment getDepartment(Long id) {
        if (id == null) {
            return null;
        }
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, id);
        if (cacheById == null) {
            return null;
        }
        SimpleDepartment simpleDepartment = new SimpleDepartment();
        simpleDepartment.setId(cacheById.getId());
        simpleDepartment.setName(cacheById.getName());
        simpleDepartment.setType(cacheById.getType());
        simpleDepartment.setTenantKey(cacheById.getTenant_key());
        return simpleDepartment;
    }


    /**
     * Only id and username come from the cache.
     */
    default SimpleEmployee getSimpleEmployee(Long id) {
        if (id == null) {
            return null;
        }
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmEmployeeComInfo cacheById = comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        if (cacheById == null) {
            return null;
        }
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(cacheById.getId());
        simpleEmployee.setUsername(cacheById.getUsername());
        return simpleEmployee;
    }

    /**
     * Makes no cache call, so the result holds the id alone even when no such employee is cached.
     */
    default SimpleEmployee getSimpleEmployeeOnlyId(Long id) {
        if (id == null) {
            return null;
        }
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(id);
        return simpleEmployee;
    }

    /**
     * Only the value 1 maps to TRUE; 0, 2 and null all give FALSE.
     */
    default Boolean toBoolean(Integer status) {
        if (Objects.equals(1, status)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }


    /**
     * The inverse of toBoolean: true gives 1 and false gives 0.
     */
    default Integer toIntger(boolean status) {
        if (status) {
            return 1;
        }
        return 0;
    }


    /**
     * Follows the same cache pattern as the department lookup and keeps only id and name.
     */
    default Grade getGrade(Long id) {
        if (id == null) {
            return null;
        }
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmGradeComInfo cacheById = comInfoCache.getCacheById(HrmGradeComInfo.class, id);
        if (cacheById == null) {
            return null;
        }
        Grade grade = new Grade();
        grade.setId(cacheById.getId());
        grade.setName(cacheById.getName());
        return grade;
    }


    /**
     * Unlike the other lookups, a null id or a cache miss does not return null here. In that case
     * info stays null, and AvatarTransferUtil still receives the name, sex and employee id to
     * build the result.
     */
    default Avatar getAvatar(Long id, String name, String sex, Long employeeId){
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmAvatarComInfo info =null;
        if (id != null) {
            info = comInfoCache.getCacheById(HrmAvatarComInfo.class, id);
        }
        return AvatarTransferUtil.transfer(info,name,sex,employeeId);
    }

    /**
     * Same as the four-argument form, except that no employee id is passed to the transfer.
     */
    default Avatar getAvatar(Long id, String name, String sex) {
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmAvatarComInfo info =null;
        if (id != null) {
            info = comInfoCache.getCacheById(HrmAvatarComInfo.class, id);
        }
        return AvatarTransferUtil.transfer(info,name,sex);
    }



    /**
     * A null entity gives null; otherwise the id is read through IdEntity.
     */
    default Long toEntityId(BaseEntity entity) {
        return Optional.ofNullable(entity)
                .map(IdEntity::getId)
                .orElse(null);
    }


    default Long toGrade(Grade grade) {
        return Optional.ofNullable(grade)
                .map(IdEntity::getId)
                .orElse(null);
    }


    default SimplePosition getSimplePosition(Long id) {
        if (id == null) {
            return null;
        }
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmPositionComInfo cacheById = comInfoCache.getCacheById(HrmPositionComInfo.class, id);
        if (cacheById == null) {
            return null;
        }
        SimplePosition simplePosition = new SimplePosition();
        simplePosition.setId(cacheById.getId());
        simplePosition.setName(cacheById.getName());
        return simplePosition;
    }


    /**
     * EnumUtils.getEnum matches the exact constant name and returns null for a null or unknown
     * string instead of throwing.
     */
    default RelationStatus getUserRelationType(String type) {
        return EnumUtils.getEnum(RelationStatus.class, type);
    }
}
