-- Part 004 (personnel): the tables of employees, departments and subcompanies, positions, grades, channels,
-- their links and caches, as the personnel queries, browsers and table caches read and write them.

CREATE TABLE IF NOT EXISTS `department` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `code` VARCHAR(255),
  `description` VARCHAR(255),
  `disporder` BIGINT,
  `name` VARCHAR(255),
  `manager` BIGINT,
  `parent` BIGINT,
  `datarank` BIGINT,
  `tenant_key` VARCHAR(255),
  `creator` BIGINT,
  `create_date` DATETIME,
  `is_delete` INT,
  `status` INT,
  `type` VARCHAR(255),
  `virtualid` BIGINT,
  `wechat_department` BIGINT,
  `external_orgid` BIGINT,
  `fullname` VARCHAR(255),
  `coadjutant` BIGINT,
  `subcompanyid` BIGINT,
  `formdata` BIGINT,
  `outkey` VARCHAR(255),
  `select_closed` VARCHAR(255) DEFAULT '0',
  `ding_department` BIGINT,
  `lenovo_department` BIGINT,
  `teambition_department` BIGINT,
  `delete_type` INT,
  `adoutkey` VARCHAR(255),
  `update_time` DATETIME,
  `create_time` DATETIME,
  `org_tree_order` INT,
  `shortname` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `grade` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `code` VARCHAR(255),
  `name` VARCHAR(255),
  `disporder` BIGINT,
  `creator` BIGINT,
  `create_time` DATETIME,
  `isdelete` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `channel` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `creator` BIGINT,
  `create_time` DATETIME,
  `user_count` BIGINT,
  `name` VARCHAR(255),
  `deleted` INT,
  `tenant_key` VARCHAR(255),
  `avatar` BIGINT,
  `isprivate` BIGINT,
  `note` VARCHAR(255),
  `im_group_id` BIGINT,
  `head_img` VARCHAR(255),
  `channel_code` VARCHAR(255),
  `content` VARCHAR(255),
  `is_chat` INT,
  `shortname` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_extra_organization` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `external_sync_type` VARCHAR(255),
  `external_sync_id` VARCHAR(255),
  `employee_id` BIGINT,
  `employee_name` VARCHAR(255),
  `department_id` BIGINT,
  `department_name` VARCHAR(255),
  `position_id` BIGINT,
  `position_name` VARCHAR(255),
  `superior_id` BIGINT,
  `superior_name` VARCHAR(255),
  `safe_level` INT,
  `remark` VARCHAR(255),
  `status` INT,
  `if_base_info` INT,
  `identify` VARCHAR(255),
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `dsporder` DECIMAL(20,6)
);

CREATE TABLE IF NOT EXISTS `employee_external` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `user_id` BIGINT,
  `type` VARCHAR(255),
  `inviter` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `customer` BIGINT,
  `contact` BIGINT,
  `note` VARCHAR(255),
  `openid` VARCHAR(255),
  `union_id` VARCHAR(255),
  `status` INT,
  `tenant_key` VARCHAR(255),
  `position` VARCHAR(255),
  `corp_name` VARCHAR(255),
  `corp_full_name` VARCHAR(255),
  `name` VARCHAR(255),
  `creator` BIGINT,
  `delete_type` INT
);

CREATE TABLE IF NOT EXISTS `employee` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `username` VARCHAR(255),
  `pinyin` VARCHAR(255),
  `email` VARCHAR(255),
  `mobile` VARCHAR(255),
  `telephone` VARCHAR(255),
  `sex` VARCHAR(255),
  `status` VARCHAR(255),
  `avatar` BIGINT,
  `department` BIGINT,
  `outkey` VARCHAR(255),
  `adoutkey` VARCHAR(255),
  `rank` VARCHAR(255),
  `datarank` VARCHAR(255),
  `superior` BIGINT,
  `password` VARCHAR(255),
  `assistant` BIGINT,
  `openid` VARCHAR(255),
  `position` BIGINT,
  `grade` BIGINT,
  `logogram` VARCHAR(255),
  `hiredate` DATETIME,
  `type` VARCHAR(255),
  `alias` VARCHAR(255),
  `classification` INT,
  `crc` VARCHAR(255),
  `sanyuantype` VARCHAR(255),
  `wechat_userid` VARCHAR(255),
  `detachadmin` VARCHAR(255),
  `dsporder` INT,
  `decimal_dsporder` DECIMAL(20,6),
  `personnel_status` VARCHAR(255),
  `fax` VARCHAR(255),
  `other_telephone` VARCHAR(255),
  `resourceimageid` BIGINT,
  `formdata` BIGINT,
  `accounttype` INT,
  `belongto` BIGINT,
  `created` DATETIME,
  `subcompanyid` BIGINT,
  `location` BIGINT,
  `job_call` BIGINT,
  `login_status` VARCHAR(255),
  `sys_id` VARCHAR(255),
  `country_id` BIGINT,
  `main_id` BIGINT,
  `sec_level` INT,
  `im_uid` BIGINT,
  `im_cid` BIGINT,
  `tenant_key` VARCHAR(255),
  `update_time` DATETIME,
  `last_login_time` DATETIME,
  `status_date` DATETIME,
  `active_date` DATETIME,
  `last_client` VARCHAR(255),
  `last_version` VARCHAR(255),
  `user_id` BIGINT,
  `external_id` BIGINT,
  `job_num` VARCHAR(255),
  `permanently_delete` INT,
  `wechat_employee` BIGINT,
  `open_userid` VARCHAR(255),
  `jobset_level` BIGINT,
  `create_time` DATETIME,
  `creator` BIGINT,
  `office` VARCHAR(255),
  `resp_desc` VARCHAR(255),
  `ding_id` BIGINT
);

CREATE TABLE IF NOT EXISTS `hrm_field` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `create_time` DATETIME,
  `updat_time` DATETIME,
  `creator` BIGINT,
  `delete_type` TINYINT,
  `tenant_key` VARCHAR(255),
  `name` VARCHAR(255),
  `data_scope` VARCHAR(255),
  `field_type` VARCHAR(255),
  `add_require` TINYINT,
  `add_default` VARCHAR(255),
  `value_range` VARCHAR(255),
  `data_rule` VARCHAR(255),
  `description` VARCHAR(255),
  `can_primary_key` TINYINT,
  `update_time` DATETIME,
  `fieldname` VARCHAR(255),
  `data_group` VARCHAR(255),
  `relation_id` BIGINT,
  `browser_hide` TINYINT,
  `dsporder` INT,
  `data_used` INT,
  `group_detail` VARCHAR(255),
  `name_labelid` BIGINT
);

CREATE TABLE IF NOT EXISTS `hrm_jobset` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `job_name` VARCHAR(255),
  `job_fullname` VARCHAR(255),
  `tenant_key` VARCHAR(255),
  `jobtype_id` BIGINT,
  `delete_type` INT
);

CREATE TABLE IF NOT EXISTS `position` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `code` VARCHAR(255),
  `name` VARCHAR(255),
  `disporder` BIGINT,
  `department` BIGINT,
  `parent` BIGINT,
  `datarank` BIGINT,
  `description` VARCHAR(255),
  `tenant_key` VARCHAR(255),
  `is_delete` INT,
  `create_date` DATETIME,
  `creator` BIGINT,
  `jobsetid` BIGINT,
  `is_canceled` INT,
  `outkey` VARCHAR(255),
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `grade_id` BIGINT,
  `shortname` VARCHAR(255),
  `adoutkey` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_company_virtual` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT,
  `delete_type` INT,
  `tenant_key` VARCHAR(255),
  `name` VARCHAR(255),
  `description` VARCHAR(255),
  `data_type` VARCHAR(255),
  `dsporder` INT,
  `shortname` VARCHAR(255),
  `data_status` INT,
  `data_sys` INT
);

CREATE TABLE IF NOT EXISTS `avatar` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `p1` BIGINT,
  `p2` BIGINT,
  `p3` BIGINT,
  `p4` BIGINT,
  `p5` BIGINT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_config_set` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `tenant_key` VARCHAR(255),
  `config_code` VARCHAR(255),
  `config_value` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT
);

CREATE TABLE IF NOT EXISTS `dimission_log` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `tenant_key` VARCHAR(255),
  `dimission_id` DECIMAL(20,6),
  `operator_id` DECIMAL(20,6),
  `dimission_time` DATETIME,
  `is_rehire` TINYINT,
  `reason` VARCHAR(255),
  `actual_time` DATETIME,
  `dimission_interval` DECIMAL(20,6),
  `rehire_time` DATETIME,
  `dimission_type` VARCHAR(255),
  `specific_reason` VARCHAR(255),
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT,
  `delete_type` INT
);

CREATE TABLE IF NOT EXISTS `user_relation` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `follow` BIGINT,
  `fans` BIGINT,
  `type` VARCHAR(255),
  `attention` INT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `employee_external_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `employee_external_id` BIGINT,
  `sid` BIGINT,
  `entry_type` VARCHAR(255),
  `link_type` VARCHAR(255),
  `mask` INT,
  `creator` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_configuration_dimission` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `target_type` VARCHAR(255),
  `target_id` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_browser_tab` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `tab_name` VARCHAR(255),
  `tab_enable` TINYINT,
  `tab_type` VARCHAR(255),
  `tab_order` DOUBLE
);

CREATE TABLE IF NOT EXISTS `hrm_browser_field` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `field_name` VARCHAR(255),
  `field_enable` INT,
  `default_enable` INT,
  `field_order` DOUBLE,
  `field_full_path` INT,
  `full_path_delimiter` VARCHAR(255),
  `full_path_order_type` VARCHAR(255),
  `browser_type` VARCHAR(255),
  `is_delete` INT
);

CREATE TABLE IF NOT EXISTS `emp_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `pid` BIGINT,
  `cid` BIGINT,
  `relation` VARCHAR(255),
  `path` VARCHAR(255),
  `depth` VARCHAR(255),
  `tenant_key` VARCHAR(255),
  `delete_type` INT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT
);

CREATE TABLE IF NOT EXISTS `employee_virtual` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT,
  `delete_type` INT,
  `tenant_key` VARCHAR(255),
  `employeeid` BIGINT,
  `superior` BIGINT,
  `orgid` BIGINT,
  `virtual_id` BIGINT
);

CREATE TABLE IF NOT EXISTS `employee_manager` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `employee_id` BIGINT,
  `department_id` BIGINT,
  `type` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_work_condition_record` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `emp_id` BIGINT,
  `emo` VARCHAR(255),
  `contents` VARCHAR(255),
  `remark` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_work_condition_esb` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `emp_id` BIGINT,
  `emo` VARCHAR(255),
  `contents` VARCHAR(255),
  `remark` VARCHAR(255),
  `start_time` DATETIME,
  `end_time` DATETIME,
  `flow_id` BIGINT,
  `target_flow_id` BIGINT,
  `creator` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_work_condition_self` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `emp_id` BIGINT,
  `emo` VARCHAR(255),
  `contents` VARCHAR(255),
  `remark` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `rel_memory` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `r_id` BIGINT,
  `r_name` VARCHAR(255),
  `frequency` INT,
  `module` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `opt_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `position_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `pid` BIGINT,
  `cid` BIGINT,
  `tenant_key` VARCHAR(255),
  `delete_type` INT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT
);

CREATE TABLE IF NOT EXISTS `department_virtual` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT,
  `delete_type` INT,
  `tenant_key` VARCHAR(255),
  `code` VARCHAR(255),
  `description` VARCHAR(255),
  `disporder` INT,
  `name` VARCHAR(255),
  `parent` BIGINT,
  `rank` INT,
  `status` TINYINT,
  `type` VARCHAR(255),
  `outkey` VARCHAR(255),
  `adoutkey` VARCHAR(255),
  `formdata` BIGINT,
  `virtual_id` BIGINT
);

CREATE TABLE IF NOT EXISTS `emp_dep_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `empid` BIGINT,
  `doid` BIGINT,
  `dpid` BIGINT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `depart_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `pid` BIGINT,
  `cid` BIGINT,
  `depth` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `channel_user_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `employee` BIGINT,
  `channel` BIGINT,
  `last_read_time` DATETIME,
  `last_at_time` DATETIME,
  `tenant_key` VARCHAR(255),
  `serial_no` BIGINT,
  `sort_num` BIGINT,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT
);

CREATE TABLE IF NOT EXISTS `emp_openaccess_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `pid` BIGINT,
  `cid` BIGINT,
  `creator` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_username_custom` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `type` VARCHAR(255),
  `content` VARCHAR(255),
  `sort` INT,
  `is_delete` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_bset_relate` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `config_type` VARCHAR(255),
  `relate_type` VARCHAR(255),
  `relate_id` BIGINT,
  `creator` BIGINT,
  `create_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `emp_virtual_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `tenant_key` VARCHAR(255),
  `pid` BIGINT,
  `cid` BIGINT,
  `virtual_id` BIGINT,
  `relation` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `emp_attr_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `emp_id` BIGINT,
  `attr_id` BIGINT,
  `type` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_status` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `create_time` DATETIME,
  `update_time` DATETIME,
  `creator` BIGINT,
  `delete_type` TINYINT,
  `tenant_key` VARCHAR(255),
  `name` VARCHAR(255),
  `code_id` BIGINT,
  `systype` TINYINT,
  `status` TINYINT,
  `description` VARCHAR(255),
  `dsporder` INT,
  `jobflag` VARCHAR(255),
  `entry_default` TINYINT,
  `name_label_id` BIGINT,
  `custom_name` VARCHAR(255),
  `shortname` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `org_name_log` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `org_id` BIGINT,
  `org_type` VARCHAR(255),
  `org_name` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_organization_group_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `pid` BIGINT,
  `cid` BIGINT,
  `type` VARCHAR(255),
  `creator` BIGINT,
  `create_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_privacy_setting` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `field_name` VARCHAR(255),
  `field_type` VARCHAR(255),
  `default_range` VARCHAR(255),
  `is_personal_setting_allowed` CHAR(1),
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `is_delete` TINYINT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_privacy_custom_range` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `is_delete` TINYINT,
  `privacy_field_id` BIGINT,
  `obj_match_type` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `hrm_privacy_personal_option` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `is_delete` TINYINT,
  `privacy_field_id` BIGINT,
  `personal_setting_option` VARCHAR(255),
  `is_allowed_personal_set` TINYINT
);

CREATE TABLE IF NOT EXISTS `hrm_privacy_person_use_limit` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `tenant_key` VARCHAR(255),
  `is_delete` INT,
  `privacy_field_id` BIGINT,
  `object_type` VARCHAR(255),
  `object_id` VARCHAR(255),
  `sec_level` VARCHAR(255),
  `sec_level_enable` INT,
  `contain_sub` INT,
  `contain_sub_enable` INT,
  `contain_extra` INT,
  `contain_extra_enable` INT,
  `role_level` VARCHAR(255),
  `role_level_enable` INT,
  `position_level` VARCHAR(255),
  `position_level_enable` INT
);

CREATE TABLE IF NOT EXISTS `hrm_privacy_range_details` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `privacy_custom_range_id` BIGINT,
  `privacy_field_id` BIGINT,
  `employee_id` BIGINT,
  `target_type` VARCHAR(255),
  `target_id` VARCHAR(255),
  `data_type` VARCHAR(255),
  `gmt_create` DATETIME,
  `gmt_update` DATETIME,
  `creator` BIGINT,
  `is_delete` TINYINT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `emp_posn_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `empid` BIGINT,
  `pcid` BIGINT,
  `tenant_key` VARCHAR(255)
);

-- The tenants' configuration items, read by the configuration service's stand-in.
CREATE TABLE IF NOT EXISTS `common_configuration` (`tenant_key` VARCHAR(64) NOT NULL, `config_key` VARCHAR(128) NOT NULL, `config_value` VARCHAR(1000), PRIMARY KEY (`tenant_key`, `config_key`));

-- The employees a user picked lately in the personnel browser (SimpleEmpMemory: e_id the employee or
-- part-time record, opt_id the user, opt_time the last pick), read by the browser's recent queries.
CREATE TABLE IF NOT EXISTS `emp_memory` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `e_id` BIGINT,
  `username` VARCHAR(255),
  `a_id` BIGINT,
  `ap5` BIGINT,
  `opt_id` BIGINT,
  `opt_time` DATETIME,
  `create_time` DATETIME,
  `frequency` INT,
  `position` BIGINT,
  `department` BIGINT,
  `module` VARCHAR(255),
  `tenant_key` VARCHAR(255)
);

-- A user's friends (friend_id), read by the personnel browser's friend tab (status: the link's state).
CREATE TABLE IF NOT EXISTS `hrm_friend_link` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `employee_id` BIGINT,
  `friend_id` BIGINT,
  `status` INT,
  `create_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

-- The external contacts of the older kind (ExternalEmployee: inviter the employee who brought one in,
-- status 1 while valid).
CREATE TABLE IF NOT EXISTS `external_employee` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `open_id` VARCHAR(255),
  `username` VARCHAR(255),
  `avatar` VARCHAR(255),
  `auth_time` DATETIME,
  `pinyin` VARCHAR(255),
  `logogram` VARCHAR(255),
  `status` INT,
  `contact` BIGINT,
  `type` VARCHAR(255),
  `inviter` BIGINT,
  `send_msg_id` VARCHAR(255),
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

-- The records of a module shared with external employees (ExternalShareEmployee).
CREATE TABLE IF NOT EXISTS `external_share_employee` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `external_employee_id` BIGINT,
  `module` VARCHAR(255),
  `name` VARCHAR(255),
  `target_id` BIGINT,
  `create_time` DATETIME,
  `tenant_key` VARCHAR(255)
);

-- The personnel matrices: a matrix (matrix_info), its columns (matrix_field, field_type a
-- MatrixFieldType name), its cells (matrix_field_data: column field_id in row row_id; a condition
-- cell holds its value) and the persons of a result cell (matrix_field_data_value).
CREATE TABLE IF NOT EXISTS `matrix_info` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `description` VARCHAR(255),
  `create_time` DATETIME,
  `update_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `matrix_field` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `matrix_id` BIGINT,
  `field_name` VARCHAR(255),
  `field_type` VARCHAR(255),
  `create_time` DATETIME,
  `delete_type` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `matrix_field_data` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `matrix_id` BIGINT,
  `field_id` BIGINT,
  `row_id` INT,
  `field_data_value` BIGINT,
  `is_delete` INT,
  `tenant_key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS `matrix_field_data_value` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `field_data_id` BIGINT,
  `field_data_value` BIGINT,
  `tenant_key` VARCHAR(255)
);

-- A source's (source_type, source_id: e.g. a user) visibility settings, one row per target (target_type user,
-- department or all; target_id), read by HrmCommonUserSettingDao.
CREATE TABLE IF NOT EXISTS `user_setting` (
  `id` BIGINT NOT NULL PRIMARY KEY,
  `source_type` VARCHAR(64),
  `source_id` BIGINT,
  `target_type` VARCHAR(64),
  `target_id` BIGINT,
  `target_dept` BIGINT,
  `tenant_key` VARCHAR(255),
  `delete_type` INT,
  `create_time` DATETIME,
  `creator` BIGINT
);
