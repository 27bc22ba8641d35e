// Stands in for com.zalmevel.base.common.web.domain.AdministrativeArea (outside code of the suite).
package com.zalmevel.base.common.web.domain;

public class AdministrativeArea {
}
