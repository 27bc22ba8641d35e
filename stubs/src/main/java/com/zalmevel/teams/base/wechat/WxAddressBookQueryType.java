// Stands in for the suite's WeChat Work connector: what an address-book query asks for.
package com.zalmevel.teams.base.wechat;

public enum WxAddressBookQueryType {
    DEPARTMENT, EMPLOYEE
}
