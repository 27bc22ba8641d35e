-- Part 009 (CRM common): the common configuration items of the modules (crm, market, ...): the tenant's rows
-- (is_tenant 1) and each employee's own rows (is_tenant 0, creator the employee); a child's parent_id is its
-- parent's config_id.
CREATE TABLE IF NOT EXISTS common_config (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_tenant TINYINT(1) NOT NULL,
    target_module VARCHAR(100),
    target_type VARCHAR(100),
    config_id VARCHAR(100),
    config_value VARCHAR(1000),
    enable_config TINYINT(1),
    order_number INT,
    parent_id BIGINT,
    default_value VARCHAR(1000),
    enable_default_selected TINYINT(1),
    enable_default_value TINYINT(1),
    enable_required TINYINT(1),
    enable_default_open TINYINT(1),
    enable_alone_row TINYINT(1)
);

-- The options that a configuration type lists under its groups (for contractType: the contract types under the
-- groups -1 receive, -2 pay, -3 other); the module owning them adds them, the configuration edits them.
CREATE TABLE IF NOT EXISTS common_config_option (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    target_type VARCHAR(100) NOT NULL,
    name VARCHAR(1000),
    parent_id BIGINT,
    enable_config TINYINT(1) DEFAULT 1,
    order_number INT,
    is_default TINYINT(1) DEFAULT 0,
    delete_type INT DEFAULT 0
);

-- The automatic share permissions: a person or department field of a module's form (or the contract's own
-- signer, field_id selfSigner) whose value is given the permission type on the record.
CREATE TABLE IF NOT EXISTS auto_permission (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    permission_type VARCHAR(100),
    target_module VARCHAR(100),
    field_id VARCHAR(100),
    field_type VARCHAR(100)
);
