/*
 * At startup, registers a permission source row and a fixed list of 27 permission target rows for
 * each HrmCommonShareInitType constant, all under that constant's permission id. It then records
 * the id-to-table mapping in two static containers. init drives the loop, and initOne does the
 * work for one constant and catches its own failures, so one failing constant does not stop the
 * others. Within initOne the rows are written in a fixed order, and the container entries are
 * written only after every insert for that id has returned.
 */
package com.zalmevel.common.hrm.config.commonshareinit;

import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.hrm.config.commonshareinit.type.HrmCommonShareInitType;
import com.zalmevel.common.mybatis.database.service.DatabaseService;
import com.zalmevel.common.mybatis.permission.config.PermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * 默认共享配置
 *
 */
@Configuration
public class HrmCommonShareInitConfig {

    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonShareInitConfig.class);

    @Autowired
    private PermissionConfig permissionConfig;

    @Autowired
    private PermissionModuleSourceService permissionModuleSourceService;

    @Autowired
    private PermissionModuleTargetService permissionModuleTargetService;

    @Autowired
    private DatabaseService databaseService;

    /**
     * Runs once after injection and visits the constants in declaration order: normal2external,
     * ex2normal, channel, extVirtOpt.
     */
    @PostConstruct
    public void init() {
        Arrays.stream(HrmCommonShareInitType.values()).forEach(type -> initOne(type.getPermissionId(), type.getTableName()));
    }

    /**
     * PERMISSION_ID becomes the permission id of every row written here, while TABLE_NAME is used
     * only for the two container entries at the end; for example, channel gives rows for
     * channel_share and the entries channel_share to channel.
     */
    private void initOne(final String PERMISSION_ID, final String TABLE_NAME) {
        try {
            // Called again for each constant before its rows are added, so with four constants it
            // runs four times during init.
            permissionConfig.initPermissionData();

            String permissionId = PERMISSION_ID;

            // Source type 1 is the only source registered, and it is added before any target.
            PermissionModuleSourceBean permissionModuleSourceBean = new PermissionModuleSourceBean();
            permissionModuleSourceBean.setPermissionId(permissionId);
            permissionModuleSourceBean.setSourceType(1);
            permissionModuleSourceService.addBySql(permissionModuleSourceBean);

            // Each block from here builds a fresh bean that carries only the permission id and one
            // target type, then adds it. The types go 1, 2, 2001, 3, 3001, 3002, 2002, 5, 501,
            // 502, 6, 10, 11, 12, 12001, 12111, 12112, 1201, 13, 13001, 13110, 1311, 1312, 13111,
            // 13112, 14, 1411. An exception from any addBySql skips the remaining types and the
            // container updates for this id.
            PermissionModuleTargetBean resourceTarget = new PermissionModuleTargetBean();
            resourceTarget.setPermissionId(permissionId);
            resourceTarget.setTargetType(1);
            permissionModuleTargetService.addBySql(resourceTarget);

            PermissionModuleTargetBean departmentTarget = new PermissionModuleTargetBean();
            departmentTarget.setPermissionId(permissionId);
            departmentTarget.setTargetType(2);
            permissionModuleTargetService.addBySql(departmentTarget);

            PermissionModuleTargetBean departmentTarget2001 = new PermissionModuleTargetBean();
            departmentTarget2001.setPermissionId(permissionId);
            departmentTarget2001.setTargetType(2001);
            permissionModuleTargetService.addBySql(departmentTarget2001);

            PermissionModuleTargetBean departmentTarget3 = new PermissionModuleTargetBean();
            departmentTarget3.setPermissionId(permissionId);
            departmentTarget3.setTargetType(3);
            permissionModuleTargetService.addBySql(departmentTarget3);

            PermissionModuleTargetBean departmentTarget3001 = new PermissionModuleTargetBean();
            departmentTarget3001.setPermissionId(permissionId);
            departmentTarget3001.setTargetType(3001);
            permissionModuleTargetService.addBySql(departmentTarget3001);

            PermissionModuleTargetBean departmentTarget3002 = new PermissionModuleTargetBean();
            departmentTarget3002.setPermissionId(permissionId);
            departmentTarget3002.setTargetType(3002);
            permissionModuleTargetService.addBySql(departmentTarget3002);

            PermissionModuleTargetBean departmentTarget2002 = new PermissionModuleTargetBean();
            departmentTarget2002.setPermissionId(permissionId);
            departmentTarget2002.setTargetType(2002);
            permissionModuleTargetService.addBySql(departmentTarget2002);

            // Types 5, 501, 502 and 6 follow the 2xxx and 3xxx group; a failure in the earlier
            // group means none of these are attempted.
            PermissionModuleTargetBean branchTarget = new PermissionModuleTargetBean();
            branchTarget.setPermissionId(permissionId);
            branchTarget.setTargetType(5);
            permissionModuleTargetService.addBySql(branchTarget);

            PermissionModuleTargetBean branchTarget501 = new PermissionModuleTargetBean();
            branchTarget501.setPermissionId(permissionId);
            branchTarget501.setTargetType(501);
            permissionModuleTargetService.addBySql(branchTarget501);

            PermissionModuleTargetBean branchTarget502 = new PermissionModuleTargetBean();
            branchTarget502.setPermissionId(permissionId);
            branchTarget502.setTargetType(502);
            permissionModuleTargetService.addBySql(branchTarget502);

            PermissionModuleTargetBean branchTarget2 = new PermissionModuleTargetBean();
            branchTarget2.setPermissionId(permissionId);
            branchTarget2.setTargetType(6);
            permissionModuleTargetService.addBySql(branchTarget2);

            PermissionModuleTargetBean roleTarget = new PermissionModuleTargetBean();
            roleTarget.setPermissionId(permissionId);
            roleTarget.setTargetType(10);
            permissionModuleTargetService.addBySql(roleTarget);

            PermissionModuleTargetBean allPeopleTarget = new PermissionModuleTargetBean();
            allPeopleTarget.setPermissionId(permissionId);
            allPeopleTarget.setTargetType(11);
            permissionModuleTargetService.addBySql(allPeopleTarget);

            PermissionModuleTargetBean positionTarget = new PermissionModuleTargetBean();
            positionTarget.setPermissionId(permissionId);
            positionTarget.setTargetType(12);
            permissionModuleTargetService.addBySql(positionTarget);

            PermissionModuleTargetBean positionTarget12001 = new PermissionModuleTargetBean();
            positionTarget12001.setPermissionId(permissionId);
            positionTarget12001.setTargetType(12001);
            permissionModuleTargetService.addBySql(positionTarget12001);

            PermissionModuleTargetBean positionTarget12111 = new PermissionModuleTargetBean();
            positionTarget12111.setPermissionId(permissionId);
            positionTarget12111.setTargetType(12111);
            permissionModuleTargetService.addBySql(positionTarget12111);

            PermissionModuleTargetBean positionTarget12112 = new PermissionModuleTargetBean();
            positionTarget12112.setPermissionId(permissionId);
            positionTarget12112.setTargetType(12112);
            permissionModuleTargetService.addBySql(positionTarget12112);

            // Insertion order here is not numeric: 1201 comes after 12112, and later 1311 and 1312
            // come after 13110.
            PermissionModuleTargetBean positionTarget1201 = new PermissionModuleTargetBean();
            positionTarget1201.setPermissionId(permissionId);
            positionTarget1201.setTargetType(1201);
            permissionModuleTargetService.addBySql(positionTarget1201);

            PermissionModuleTargetBean positionTarget2 = new PermissionModuleTargetBean();
            positionTarget2.setPermissionId(permissionId);
            positionTarget2.setTargetType(13);
            permissionModuleTargetService.addBySql(positionTarget2);

            PermissionModuleTargetBean positionTarget13001 = new PermissionModuleTargetBean();
            positionTarget13001.setPermissionId(permissionId);
            positionTarget13001.setTargetType(13001);
            permissionModuleTargetService.addBySql(positionTarget13001);

            PermissionModuleTargetBean positionTarget13110 = new PermissionModuleTargetBean();
            positionTarget13110.setPermissionId(permissionId);
            positionTarget13110.setTargetType(13110);
            permissionModuleTargetService.addBySql(positionTarget13110);

            PermissionModuleTargetBean positionTarget1311 = new PermissionModuleTargetBean();
            positionTarget1311.setPermissionId(permissionId);
            positionTarget1311.setTargetType(1311);
            permissionModuleTargetService.addBySql(positionTarget1311);

            PermissionModuleTargetBean positionTarget1312 = new PermissionModuleTargetBean();
            positionTarget1312.setPermissionId(permissionId);
            positionTarget1312.setTargetType(1312);
            permissionModuleTargetService.addBySql(positionTarget1312);

            PermissionModuleTargetBean positionTarget13111 = new PermissionModuleTargetBean();
            positionTarget13111.setPermissionId(permissionId);
            positionTarget13111.setTargetType(13111);
            permissionModuleTargetService.addBySql(positionTarget13111);

            PermissionModuleTargetBean positionTarget13112 = new PermissionModuleTargetBean();
            positionTarget13112.setPermissionId(permissionId);
            positionTarget13112.setTargetType(13112);
            permissionModuleTargetService.addBySql(positionTarget13112);

            // Types 14 and 1411 are the last inserts; the container puts below run only if they
            // also succeed.
            PermissionModuleTargetBean groupTarget = new PermissionModuleTargetBean();
            groupTarget.setPermissionId(permissionId);
            groupTarget.setTargetType(14);
            permissionModuleTargetService.addBySql(groupTarget);

            PermissionModuleTargetBean groupTarget1411 = new PermissionModuleTargetBean();
            groupTarget1411.setPermissionId(permissionId);
            groupTarget1411.setTargetType(1411);
            permissionModuleTargetService.addBySql(groupTarget1411);

            // Both static maps are keyed by permission id and take the enum's tableName, not
            // realTableName; for normal2external this stores normal2external_share to hrm. The ids
            // differ across constants, so no entry overwrites another during init, though a later
            // put with the same id would replace it.
            FrontDataContainer.permissionFrontDataMap.put(PERMISSION_ID, TABLE_NAME);
            PermissionDataContainer.permissionDataContainer.put(PERMISSION_ID, TABLE_NAME);
        } catch (Exception e) {
            // Catches any Exception from the steps above and logs it with its stack trace; init
            // then goes on to the next constant, and this id gets no container entries.
            logger.error("外部互联初始化权限脚本报错：" + e.getMessage(), e);
        }
    }


}
