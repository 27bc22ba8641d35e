// Stands in for the e-builder enum of the modules a page belongs to (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.enums;

/**
 * Module a page or form belongs to.
 */
public enum BelongModule {
    BIAOGE, BLOG, BUSINESS_FORM, CALENDAR, CLOUD, CONTACT, CRM, CUSTOMERSERVICE, CUSTOMERSERVICE_PAGE, DOCUMENT, EBUILDER, EBUILDERCARD, EBUILDERFORM, EBUILDERWORKFLOW, EMPLOYEE, FNA, FORM, FORMDATAREPORT, FORMDATAREPORT_FLOW, GOAL, GOVERN, HRCONTRACT, HRM, HRUSERINFO, INC, INTCENTER, MAINLINE, MARKETARTICLE, MEETING, ODOC, ORDERFORM, SALECHANCE, SCRM_PAGE, TASK, WORKFLOW, WORKREPORT;
}
