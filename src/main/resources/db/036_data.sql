-- 036_data: the redundant texts of option values of form data (per tenant, field and option id;
-- language_id null is a text of any language). The rows of form data details that sub-form rows
-- are looked up in (formdata_detail) are made by 030_form.sql.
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
