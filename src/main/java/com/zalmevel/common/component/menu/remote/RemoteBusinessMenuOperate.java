/*
 * Remote check of whether a user holds permission for a menu code, given also a creator id.
 */
package com.zalmevel.common.component.menu.remote;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiOperation;

@ApiModel(value = "远程菜单相关接口")
public interface RemoteBusinessMenuOperate {

    @ApiOperation("业务判断菜单是否有权限,通用设置menuCode:baseSetting")
    boolean checkMenuAuth(String menuCode, String userId, Long creator);

}
