-- Part 023: EI function switches, services assigned to tenants, configured tables whose structure is checked.
CREATE TABLE IF NOT EXISTS ei_func_switch (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(100),
    function_name VARCHAR(100),
    function_status VARCHAR(20),
    target_module VARCHAR(200),
    white_lists TEXT,
    custom_config TEXT
);

CREATE TABLE IF NOT EXISTS ei_assigned_service (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(100),
    assigned_service VARCHAR(200),
    service_info TEXT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ei_table_config_record (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(100),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT DEFAULT 0,
    config_json TEXT,
    table_id BIGINT,
    check_column TEXT,
    modify_status VARCHAR(10)
);
