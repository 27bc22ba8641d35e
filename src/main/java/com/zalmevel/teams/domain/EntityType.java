package com.zalmevel.teams.domain;

/**
 * Kinds of business object (module entities) of the suite.
 */
public enum EntityType {
    all, bcw, biaoge, calendar, capital, clue, competitor, contact, contract, crm, customer, department, document, ebuilder, ebuilderform, esb, file, fna, form, formdatareport, grade, group, hrm, inc, invoice, kpi, mainline, marketactivity, odoc, orderform, pay, position, price, production, quote, receive, saleChance, saleTarget, subcompany, tag, task, user, workflow, workreport;

    /** The kind's name as the personnel queries take it (othertype "department", "group", ...). */
    public String getDesciption() {
        return name();
    }
}
