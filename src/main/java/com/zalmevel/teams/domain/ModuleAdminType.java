package com.zalmevel.teams.domain;

/**
 * How far a module administrator manages a department: the department alone or with its
 * sub-departments.
 */
public enum ModuleAdminType {
    department, departmentAndSub
}
