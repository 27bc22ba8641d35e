package com.zalmevel.teams.domain;

/**
 * The suite's application modules that have their own module administrators.
 */
public enum AppModuleType {
    hr, calendar, clue, contact, contract, customer, document, form, mainline, marketactivity, orderform, production, saleChance, task, workflow
}
