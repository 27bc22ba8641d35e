// Stands in for com.zalmevel.teams.base.wechat.WxAddressBook (outside code of the suite).
package com.zalmevel.teams.base.wechat;

public class WxAddressBook {
}
