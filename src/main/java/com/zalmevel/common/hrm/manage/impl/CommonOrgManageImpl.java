/*
 * Registers an empty Spring service bean for the CommonOrgManage interface.
 */
package com.zalmevel.common.hrm.manage.impl;

import com.zalmevel.common.hrm.manage.CommonOrgManage;

import org.springframework.stereotype.Service;

@Service
public class CommonOrgManageImpl implements CommonOrgManage {
}
