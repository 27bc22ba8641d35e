-- Part 001 (data permission): what each permission id accepts (source types, target types and
-- permission types) and the share records of the permission ids this program registers. A share
-- table is named <business table>_ph_<permission id> (DatabaseService creates others the same way).
CREATE TABLE IF NOT EXISTS permission_source_type (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    module_id VARCHAR(64),
    source_type INT NOT NULL,
    source_type_label VARCHAR(64) NOT NULL,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    source_main_where_field VARCHAR(64),
    source_sub_table_name VARCHAR(64),
    source_sub_back_field VARCHAR(64),
    source_sub_where_field VARCHAR(64),
    source_sub_where_field_value VARCHAR(64),
    source_main_where_id BIGINT,
    creator BIGINT
);

CREATE TABLE IF NOT EXISTS permission_target_type (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    module_id VARCHAR(64),
    target_type INT NOT NULL,
    target_type_label VARCHAR(64) NOT NULL,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    target_main_where_field VARCHAR(64),
    target_sub_table_name VARCHAR(64),
    target_sub_back_field VARCHAR(64),
    target_sub_where_field VARCHAR(64),
    target_sub_where_field_value VARCHAR(64),
    target_main_where_id BIGINT,
    creator BIGINT
);

CREATE TABLE IF NOT EXISTS permission_type_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    permission_id VARCHAR(64),
    permission_type INT NOT NULL,
    permission_type_label VARCHAR(64) NOT NULL,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS permission_module_source (
    id BIGINT NOT NULL PRIMARY KEY,
    permission_id VARCHAR(64) NOT NULL,
    source_type INT NOT NULL,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS permission_module_target (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    permission_id VARCHAR(64),
    target_type INT NOT NULL,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    creator VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS channel_ph_channel_share (
    id DECIMAL(20,0) NOT NULL PRIMARY KEY,
    module_id VARCHAR(64),
    source_type INT NOT NULL,
    source_origin_id BIGINT,
    source_id BIGINT NOT NULL,
    source_sub_id BIGINT,
    source_create_time DATETIME,
    source_min_sec_level INT,
    source_max_sec_level INT,
    source_station_level INT,
    source_role_level INT,
    source_organization_dimension INT,
    target_type INT NOT NULL,
    target_id BIGINT,
    target_sub_id BIGINT,
    target_min_sec_level INT,
    target_max_sec_level INT,
    target_station_level INT,
    target_station_bs_id BIGINT,
    target_role_level INT,
    target_organization_dimension INT,
    target_subordinate_include INT,
    permission_type INT NOT NULL,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    permission_config_id BIGINT,
    permission_config_source_id BIGINT,
    download TINYINT DEFAULT 0,
    permission_external_id BIGINT,
    target_organization_id BIGINT
);

CREATE TABLE IF NOT EXISTS hrm_ph_normal2external_share (
    id DECIMAL(20,0) NOT NULL PRIMARY KEY,
    module_id VARCHAR(64),
    source_type INT NOT NULL,
    source_origin_id BIGINT,
    source_id BIGINT NOT NULL,
    source_sub_id BIGINT,
    source_create_time DATETIME,
    source_min_sec_level INT,
    source_max_sec_level INT,
    source_station_level INT,
    source_role_level INT,
    source_organization_dimension INT,
    target_type INT NOT NULL,
    target_id BIGINT,
    target_sub_id BIGINT,
    target_min_sec_level INT,
    target_max_sec_level INT,
    target_station_level INT,
    target_station_bs_id BIGINT,
    target_role_level INT,
    target_organization_dimension INT,
    target_subordinate_include INT,
    permission_type INT NOT NULL,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    permission_config_id BIGINT,
    permission_config_source_id BIGINT,
    download TINYINT DEFAULT 0,
    permission_external_id BIGINT,
    target_organization_id BIGINT
);

CREATE TABLE IF NOT EXISTS hrm_ph_external2normal_share (
    id DECIMAL(20,0) NOT NULL PRIMARY KEY,
    module_id VARCHAR(64),
    source_type INT NOT NULL,
    source_origin_id BIGINT,
    source_id BIGINT NOT NULL,
    source_sub_id BIGINT,
    source_create_time DATETIME,
    source_min_sec_level INT,
    source_max_sec_level INT,
    source_station_level INT,
    source_role_level INT,
    source_organization_dimension INT,
    target_type INT NOT NULL,
    target_id BIGINT,
    target_sub_id BIGINT,
    target_min_sec_level INT,
    target_max_sec_level INT,
    target_station_level INT,
    target_station_bs_id BIGINT,
    target_role_level INT,
    target_organization_dimension INT,
    target_subordinate_include INT,
    permission_type INT NOT NULL,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    permission_config_id BIGINT,
    permission_config_source_id BIGINT,
    download TINYINT DEFAULT 0,
    permission_external_id BIGINT,
    target_organization_id BIGINT
);

CREATE TABLE IF NOT EXISTS hrm_ph_ext_virt_opt_share (
    id DECIMAL(20,0) NOT NULL PRIMARY KEY,
    module_id VARCHAR(64),
    source_type INT NOT NULL,
    source_origin_id BIGINT,
    source_id BIGINT NOT NULL,
    source_sub_id BIGINT,
    source_create_time DATETIME,
    source_min_sec_level INT,
    source_max_sec_level INT,
    source_station_level INT,
    source_role_level INT,
    source_organization_dimension INT,
    target_type INT NOT NULL,
    target_id BIGINT,
    target_sub_id BIGINT,
    target_min_sec_level INT,
    target_max_sec_level INT,
    target_station_level INT,
    target_station_bs_id BIGINT,
    target_role_level INT,
    target_organization_dimension INT,
    target_subordinate_include INT,
    permission_type INT NOT NULL,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    permission_config_id BIGINT,
    permission_config_source_id BIGINT,
    download TINYINT DEFAULT 0,
    permission_external_id BIGINT,
    target_organization_id BIGINT
);

-- Meeting rooms and the employees in charge of them (hrm_ids, ids in text): the share lookups match a
-- person's rooms for target type 10001 (会议室负责人).
CREATE TABLE IF NOT EXISTS mt_room (
    id BIGINT NOT NULL PRIMARY KEY,
    hrm_ids TEXT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0
);

-- The source and target types the permission filter knows: the record itself (source type 1)
-- and the target types of TARGET_TYPE_NAP (PermissionConstantConfig), each added once.
INSERT INTO permission_source_type (source_type, source_type_label, delete_type)
    SELECT 1, '数据本身', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_source_type WHERE source_type = 1);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1, '人力资源', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 2, '部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 2);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 3, '部门+所有下级部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 3);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 4, '部门+所有上级部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 4);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 5, '分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 5);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 6, '分部+所有下级分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 6);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7, '分部+所有上级分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 8, '角色+部门级别+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 8);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 9, '角色+分部级别+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 9);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 10, '角色+总部级别+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 10);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 11, '所有人+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 11);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 12, '岗位+指定部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 12);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 13, '岗位+指定分部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 13);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 14, '群组+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 14);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 17, '创建人本人', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 17);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 18, '创建人直接上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 18);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 19, '创建人所有上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 19);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 20, '创建人本部门+行政组织+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 20);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 21, '创建人本分部+行政组织+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 21);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 22, '创建人本岗位+总部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 22);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 23, '创建人本岗位+本部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 23);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 24, '创建人本岗位+本部门及下级部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 24);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 25, '创建人本岗位+本部门及上级部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 25);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 26, '创建人本岗位+本分部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 26);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 27, '创建人本岗位+本分部及下级分部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 27);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 28, '创建人本岗位+本分部及上级分部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 28);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 31, '管理员', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 31);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 32, '职级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 32);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 53, '保护人本部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 53);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 54, '保护人本分部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 54);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 55, '保护人本岗位', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 55);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 110, '外部人员', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 110);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 111, '负责人', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 111);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 112, '参与人', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 112);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 211, '部门+代理部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 211);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 301, '部门+所有下级部门(不包含当前部门)', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 301);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 401, '部门+所有上级部门(不包含当前部门)', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 401);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 501, '分部+兼职分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 501);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 502, '分部+所有下级分部+兼职分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 502);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1101, '所有外部人+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1101);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1102, '关注我的', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1102);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1110, '负责人直接上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1110);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1111, '负责人所有上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1111);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1120, '参与人直接上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1120);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1121, '参与人所有上级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1121);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1201, '兼职岗位', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1201);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1311, '岗位+总部', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1311);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1312, '岗位+总部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1312);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1411, '群组', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1411);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1801, '创建人直接下级', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1801);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 1901, '创建人上级部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 1901);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 2001, '部门+包含兼职部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 2001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 2002, '部门+兼职部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 2002);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 3001, '部门+所有下级部门+兼职部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 3001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 3002, '部门+所有下级部门+兼职部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 3002);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 3011, '部门+所有下级部门(不包含当前部门)+包含兼职部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 3011);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 4001, '部门+所有上级部门+安全级别+包含兼职部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 4001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 4011, '部门+所有上级部门(不包含当前部门)+包含兼职部门', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 4011);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 4021, '部门+所有上级部门+所有下级部门+ 安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 4021);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 4022, '部门+所有上级部门+所有下级部门+兼职部门+ 安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 4022);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7001, '分部+所有上级分部(不包含当前分部)+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7011, '分部+所有上级分部+兼职部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7011);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7012, '分部+所有上级分部(不包含当前部门)+兼职部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7012);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7021, '分部+所有上级分部+所有下级分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7021);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 7022, '分部+所有上级分部+所有下级分部+兼职部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 7022);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 10001, '会议室负责人', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 10001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 10002, '会议信息', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 10002);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 10003, '会议服务', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 10003);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 10004, '会议议程', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 10004);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 12001, '岗位+指定部门+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 12001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 12111, '岗位+指定部门+包含兼职岗位', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 12111);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 12112, '岗位+指定部门+包含兼职岗位+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 12112);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 13001, '岗位+指定分部+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 13001);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 13110, '岗位+指定分部+包含兼职岗位+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 13110);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 13111, '岗位+总部+包含兼职岗位', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 13111);
INSERT INTO permission_target_type (target_type, target_type_label, delete_type)
    SELECT 13112, '岗位+总部+包含兼职岗位+安全级别', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM permission_target_type WHERE target_type = 13112);
