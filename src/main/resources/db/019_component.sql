-- 019_component: browser (record picker) settings per business and control: the advanced-search page and its condition
-- items, the data scopes and the tab configuration; the personnel part's office spaces that the area lookup reads.
CREATE TABLE IF NOT EXISTS browser_condition_page (
    id BIGINT PRIMARY KEY,
    business_id VARCHAR(255),
    control_id VARCHAR(255),
    browser_type VARCHAR(255),
    from_module VARCHAR(255),
    target_module VARCHAR(255),
    filter_is_null TINYINT(1) NOT NULL DEFAULT 0,
    condition_operate VARCHAR(255),
    cells TEXT,
    common_cells TEXT,
    search_value TEXT,
    alias_name VARCHAR(255),
    disable_list TEXT,
    config TEXT,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS browser_condition_item (
    primary_key BIGINT PRIMARY KEY,
    id VARCHAR(255),
    control_id VARCHAR(255),
    business_id VARCHAR(255),
    item_name VARCHAR(255),
    operate_key VARCHAR(255),
    operate_value VARCHAR(255),
    constants TEXT,
    value TEXT,
    variable_value VARCHAR(255),
    item_type VARCHAR(64),
    read_only TINYINT(1) NOT NULL DEFAULT 0,
    visible TINYINT(1) NOT NULL DEFAULT 1,
    common_lines TINYINT(1) NOT NULL DEFAULT 0,
    is_third_column TINYINT(1) NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS browser_data_scope (
    id BIGINT PRIMARY KEY,
    business_id VARCHAR(255),
    control_id VARCHAR(255),
    browser_type VARCHAR(255),
    scope_type VARCHAR(64),
    scope_info TEXT,
    scope_info_render TEXT,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS browser_tab_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    business_id VARCHAR(255),
    control_id VARCHAR(255),
    browser_type VARCHAR(255),
    tab_id VARCHAR(255),
    tab_name VARCHAR(255),
    is_show INT NOT NULL DEFAULT 0,
    is_default INT NOT NULL DEFAULT 0,
    sort INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_offspace (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    data_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0
);
