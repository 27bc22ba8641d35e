-- 011_authority: menus, interface permissions, permission sets (rights on a menu), roles and their
-- member grants, the organisation scopes (data scopes) of the grants, module detach settings,
-- app-detach members, customer managers and the tenant's share setting.
CREATE TABLE IF NOT EXISTS auth_menu (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    menu_code VARCHAR(100) NOT NULL,
    menu_name VARCHAR(255),
    menu_type VARCHAR(32),
    menu_route VARCHAR(255),
    parent_code VARCHAR(100),
    showorder INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_permission (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    permission_code VARCHAR(255) NOT NULL,
    full_path_code VARCHAR(500),
    module_code VARCHAR(64),
    api_path VARCHAR(500),
    permission_desc VARCHAR(500),
    request_type VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_permission_set (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    menu_code VARCHAR(100) NOT NULL,
    permission_set_code VARCHAR(100) NOT NULL,
    permission_set_name VARCHAR(255),
    query_flag VARCHAR(2) NOT NULL DEFAULT '0',
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_permission_set_rel (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    menu_code VARCHAR(100) NOT NULL,
    permission_set_code VARCHAR(100) NOT NULL,
    permission_code VARCHAR(255) NOT NULL,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    role_name VARCHAR(255),
    role_code VARCHAR(100),
    remark VARCHAR(500),
    parent_id VARCHAR(64),
    type INT,
    is_default VARCHAR(2),
    out_key VARCHAR(255),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_role_permission_set (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    role_id BIGINT NOT NULL,
    menu_code VARCHAR(100) NOT NULL,
    permission_set_code VARCHAR(100) NOT NULL,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_user_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    role_id BIGINT NOT NULL,
    user_id BIGINT,
    resource_type VARCHAR(32) NOT NULL,
    member_level VARCHAR(8),
    sec_level_from INT,
    sec_level_to INT,
    include_flag TINYINT(1) NOT NULL DEFAULT 0,
    post_flag TINYINT(1) NOT NULL DEFAULT 0,
    position_org VARCHAR(1000),
    position_level INT,
    out_key VARCHAR(255),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_user_org (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    role_id BIGINT,
    user_role_id BIGINT NOT NULL,
    scope_type VARCHAR(64) NOT NULL,
    department_id BIGINT,
    include_flag TINYINT(1) NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_detach (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    module_code VARCHAR(64) NOT NULL,
    detachable VARCHAR(2) NOT NULL DEFAULT '0',
    department_id BIGINT,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_app_detach_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    detach_id BIGINT,
    app_detach_type VARCHAR(32) NOT NULL,
    app_detach_value BIGINT,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_employee_manager (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    username VARCHAR(255),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_share_setting (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    disable_all_flag TINYINT(1) NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_app_detach_setting (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    app_detachable TINYINT(1) NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0
);

-- the white list of a share setting (permission id share_setting_list of the auth module): the
-- share records of part 001's form, <business table>_ph_<permission id>
CREATE TABLE IF NOT EXISTS auth_ph_share_setting_list (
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
