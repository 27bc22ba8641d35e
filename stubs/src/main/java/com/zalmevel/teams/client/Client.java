// Stands in for the suite platform's kinds of client a user last signed in from (the stored names).
package com.zalmevel.teams.client;

public enum Client {
    web, pc, mac, android, ios, h5, wechat
}
