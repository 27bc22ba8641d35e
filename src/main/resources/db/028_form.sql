-- 028_form: the records of the physical tables of forms (one a main form or sub-form; the database
-- tables themselves are made and altered by the part at run time).
CREATE TABLE IF NOT EXISTS form_table (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    table_name VARCHAR(64),
    table_type INT,
    form_name VARCHAR(300),
    other_properties TEXT,
    system_table INT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    delete_state INT NOT NULL DEFAULT 0,
    creator BIGINT,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
);

-- The column of each form field in its physical table.
CREATE TABLE IF NOT EXISTS form_table_field (
    id BIGINT PRIMARY KEY,
    field_id BIGINT,
    form_table_id BIGINT,
    column_name VARCHAR(64),
    column_type VARCHAR(32),
    type_len INT,
    scale INT,
    dynamic VARCHAR(255),
    index_type VARCHAR(32),
    system_field INT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_table_field_field (field_id, tenant_key)
);

-- The texts a physical-table row keeps beside a field's value (per row and field, one per chosen
-- option or target): what the row's reads give as the value's options.
CREATE TABLE IF NOT EXISTS form_table_data_redundancy (
    id BIGINT PRIMARY KEY,
    row_id BIGINT,
    field_id BIGINT,
    content TEXT,
    content_type VARCHAR(64),
    type VARCHAR(64),
    target_id VARCHAR(255),
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_table_data_redundancy_row (row_id, field_id)
);

-- The index records of the forms' physical tables (FormIndexManageServiceImpl): the index name as
-- given (the physical name is idx_<table initials>_<name>) and its field ids, comma-separated.
CREATE TABLE IF NOT EXISTS form_index (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    form_table_id BIGINT,
    form_table_name VARCHAR(128),
    index_name VARCHAR(64),
    field_ids VARCHAR(1000),
    index_status INT,
    tenant_key VARCHAR(64),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_index_form (form_id, tenant_key)
);
