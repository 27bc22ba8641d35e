// Stands in for com.zalmevel.teams.base.wechat.WxAddressBookQueryType (outside code of the suite).
package com.zalmevel.teams.base.wechat;

public enum WxAddressBookQueryType {
    ;
}
