/*
 * Inserts two fixed share records through the permission share service as soon as the bean is
 * initialised. Spring injects the service field first and only then calls the post-construct
 * method. That method builds both records and hands them over together in one list.
 */
package com.zalmevel.common.mybatis.permission.config;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class PermissionTest {

    @Autowired
    private PermissionShareService permissionShareService;

    /**
     * Runs once, after dependency injection. The two records differ only in source id (1 and 2).
     * Each takes a fresh id from the generator, so every run hands the service records with new
     * ids.
     */
    @PostConstruct
    public void test() {
        List<PermissionShareBean> permissionShareBeanList = new ArrayList<>();
        PermissionShareBean permissionShareBean1 = new PermissionShareBean();
        permissionShareBean1.setId(IdGenerator.generate());
        permissionShareBean1.setPermissionId("s02");
        permissionShareBean1.setSourceId(1L);
        permissionShareBean1.setSourceType(1);
        permissionShareBean1.setTargetId(1L);
        permissionShareBean1.setTargetType(1);
        permissionShareBean1.setPermissionType(1);
        permissionShareBean1.setTableName("tb_doc");
        permissionShareBeanList.add(permissionShareBean1);

        PermissionShareBean permissionShareBean2 = new PermissionShareBean();
        permissionShareBean2.setId(IdGenerator.generate());
        permissionShareBean2.setPermissionId("s02");
        permissionShareBean2.setSourceId(2L);
        permissionShareBean2.setSourceType(1);
        permissionShareBean2.setTargetId(1L);
        permissionShareBean2.setTargetType(1);
        permissionShareBean2.setPermissionType(1);
        permissionShareBean2.setTableName("tb_doc");
        permissionShareBeanList.add(permissionShareBean2);
        permissionShareService.add(permissionShareBeanList);
    }
}
