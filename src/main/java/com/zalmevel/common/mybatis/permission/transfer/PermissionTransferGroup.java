/*
 * Holds string keys for permission-transfer groups, all sharing one dotted prefix followed by a
 * module segment. Callers pass them around as module or submodule identifiers.
 */
package com.zalmevel.common.mybatis.permission.transfer;

/**
 * function:权限转移分组
 */
public interface PermissionTransferGroup {
    /**
     * Fields of an interface are implicitly public static final. Each initializer is a literal, so
     * these are compile-time constants and can be used as switch labels or annotation values.
     */
    String CRM = "weaver.permission.transfer.crm";
    String PROJECT = "weaver.permission.transfer.project";
    String DOCUMENT = "weaver.permission.transfer.document";
    String ODOC = "weaver.permission.transfer.odoc";
    String WORKFLOW = "weaver.permission.transfer.workflow";
    String EBUILDER_WORKFLOW = "weaver.permission.transfer.ebuilderworkflow";
    String MAINLINE = "weaver.permission.transfer.mainline";
    String CONTRACT = "weaver.permission.transfer.contract";
    String MEETING = "weaver.permission.transfer.meeting";
    String COWORK = "weaver.permission.transfer.cowork";
    String MAIl = "weaver.permission.transfer.mail";
    String HRM = "weaver.permission.transfer.hrm";
    /**
     * HRM_AUTH and HRM_ORG extend the HRM key with one more segment. A prefix match on HRM
     * therefore also matches both.
     */
    String HRM_AUTH = "weaver.permission.transfer.hrm.auth";
    String HRM_ORG = "weaver.permission.transfer.hrm.org";
    String FNA = "weaver.permission.transfer.fna";
    String INC = "weaver.permission.transfer.inc";
    String PERFORMANCE = "weaver.permission.transfer.performance";
    String GOAL = "weaver.permission.transfer.goal";
    String CALENDAR = "weaver.permission.transfer.calendar";
    String PORTAL = "weaver.permission.transfer.portal";
    String TASK = "weaver.permission.transfer.task";
    String SALECHANCE = "weaver.permission.transfer.salechance";
    String EBUILDE_RFORM = "weaver.permission.transfer.ebuilderform";
    String EBPROJECT = "weaver.permission.transfer.ebproject";
}
