/*
 * Bundles the inputs of one batch operation on field permissions into one Serializable object:
 * target form ids, permission ids, two id-mapping tables, an employee and a source form id.
 * Instances can be filled through the setters or through the nested Builder, whose build() creates
 * a fresh object and passes each of its six collected values to the matching setter. Neither path
 * checks, copies or defaults anything. Any field not supplied stays null, and collections are
 * shared with whoever passed them in.
 */
package com.zalmevel.common.form.param.field.permission;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldPermissionBatchMessage implements Serializable {
    /**
     * Fixed serial version id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 450498779125787024L;

    /**
     * A Set, so duplicate form ids collapse into one entry, unlike the List used for
     * permissionIds.
     */
    private Set<Long> formIds;
    private List<Long> permissionIds;
    /**
     * String keys and values, whereas targetPermissionIdMap below uses Long keys and values;
     * callers must convert ids to the type each map expects.
     */
    private Map<String, String> fieldIdMap;
    private Map<Long, Long> targetPermissionIdMap;
    private SimpleEmployee employee;
    private Long sourceFormId;

    public Set<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(Set<Long> formIds) {
        this.formIds = formIds;
    }

    public List<Long> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<Long> permissionIds) {
        this.permissionIds = permissionIds;
    }

    public Map<String, String> getFieldIdMap() {
        return fieldIdMap;
    }

    public void setFieldIdMap(Map<String, String> fieldIdMap) {
        this.fieldIdMap = fieldIdMap;
    }

    public Map<Long, Long> getTargetPermissionIdMap() {
        return targetPermissionIdMap;
    }

    public void setTargetPermissionIdMap(Map<Long, Long> targetPermissionIdMap) {
        this.targetPermissionIdMap = targetPermissionIdMap;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    /**
     * Mutable builder with no synchronization; each method returns the same Builder so calls
     * chain, and calling a method twice keeps only the last value.
     */
    public static final class Builder {
        private Set<Long> formIds;
        private List<Long> permissionIds;
        private Map<String, String> fieldIdMap;
        private Map<Long, Long> targetPermissionIdMap;
        private SimpleEmployee employee;
        private Long sourceFormId;

        public Builder() {
        }

        public Builder formIds(Set<Long> formIds) {
            this.formIds = formIds;
            return this;
        }

        public Builder permissionIds(List<Long> permissionIds) {
            this.permissionIds = permissionIds;
            return this;
        }

        public Builder fieldIdMap(Map<String, String> fieldIdMap) {
            this.fieldIdMap = fieldIdMap;
            return this;
        }

        public Builder targetPermissionIdMap(Map<Long, Long> targetPermissionIdMap) {
            this.targetPermissionIdMap = targetPermissionIdMap;
            return this;
        }

        public Builder employee(SimpleEmployee employee) {
            this.employee = employee;
            return this;
        }

        public Builder sourceFormId(Long sourceFormId) {
            this.sourceFormId = sourceFormId;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new message, but all of them share the
         * collection and employee references held by the builder.
         */
        public FieldPermissionBatchMessage build() {
            FieldPermissionBatchMessage fieldPermissionBatchMessage = new FieldPermissionBatchMessage();
            fieldPermissionBatchMessage.setFormIds(formIds);
            fieldPermissionBatchMessage.setPermissionIds(permissionIds);
            fieldPermissionBatchMessage.setFieldIdMap(fieldIdMap);
            fieldPermissionBatchMessage.setTargetPermissionIdMap(targetPermissionIdMap);
            fieldPermissionBatchMessage.setEmployee(employee);
            fieldPermissionBatchMessage.setSourceFormId(sourceFormId);
            return fieldPermissionBatchMessage;
        }
    }
}
