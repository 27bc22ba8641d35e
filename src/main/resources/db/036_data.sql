-- 036_data: the redundant texts of option values of form data (per tenant, field and option id;
-- language_id null is a text of any language), and the rows of form data details that sub-form
-- rows are looked up in (the form data part, 033, owns the rest of that table).
CREATE TABLE IF NOT EXISTS form_data_redundancy (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    field_id BIGINT,
    option_id VARCHAR(255),
    content TEXT,
    type VARCHAR(64),
    language_id INT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_data_redundancy (tenant_key, field_id, option_id)
);

CREATE TABLE IF NOT EXISTS formdata_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    form_field_id BIGINT,
    sub_form_id BIGINT,
    row_id BIGINT,
    data_index BIGINT,
    content TEXT,
    option_id VARCHAR(255),
    type VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_detail_row (tenant_key, sub_form_id, row_id)
);
