-- 033_form: forms and their data in the shared (non-physical) tables. A form (form) has fields
-- (form_field), sub-forms (sub_form) holding detail fields, complex fields grouping sub-columns
-- (complex_field), field groups (form_field_group) and the options of choice fields (field_option);
-- its layouts are version rows (form_layout_version) under layout records (form_layout_multiple),
-- with the layout of each field (field_layout). A record of a form is a formdata row; its values
-- are formdata_detail rows (one a field, a sub-form row's by row_id and data_index), with the
-- picked options (formdata_option) and long texts (formdata_text) of a value.
-- These tables, as far as part 030's DAOs read them, are made by 030_form.sql (a form's creator is
-- its operator, delete_type its deleted mark); the form part adds what it reads and writes of them.

-- formdata_detail is made by 030_form.sql (with form_data and field_id); the form data part reads
-- and writes it under the column names the form data SQL fragments use (form_data, field_id,
-- operator), and keeps form_data_id/form_field_id, which part 036 reads, equal to them.
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS layout_id BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS operator BIGINT;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS stat_describe VARCHAR(255);
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS longitude DOUBLE;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS latitude DOUBLE;
ALTER TABLE formdata_detail ADD COLUMN IF NOT EXISTS update_time DATETIME;

CREATE TABLE IF NOT EXISTS formdata_option (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    data_details BIGINT,
    option_id VARCHAR(255),
    target_id BIGINT,
    content TEXT,
    type VARCHAR(64),
    score VARCHAR(64),
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_option_detail (data_details)
);

CREATE TABLE IF NOT EXISTS formdata_text (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    data_details BIGINT,
    content LONGTEXT,
    rich_content LONGTEXT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_text_detail (data_details)
);

-- Which layout (record and version) a form record was filled in.
CREATE TABLE IF NOT EXISTS formdata_layout_relevance (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    multiple_layout_id BIGINT,
    version_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_formdata_layout_relevance (form_data_id)
);

-- The style of a form layout (a version), by form.
CREATE TABLE IF NOT EXISTS form_style (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    layout_id BIGINT,
    style_detail LONGTEXT,
    style_config LONGTEXT,
    style_field_config LONGTEXT,
    layout_style TEXT,
    form_header TEXT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_style_layout (layout_id)
);

-- Field rights of a form: read/write of a field for a person, department or other target.
CREATE TABLE IF NOT EXISTS form_field_auth (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    target_type VARCHAR(32),
    target_id BIGINT,
    auth_group_id BIGINT,
    field_read INT NOT NULL DEFAULT 0,
    field_write INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_field_auth_form (form_id)
);

-- The data-relate settings of a form's fields (a field's value computed or taken from others), per
-- layout version.
CREATE TABLE IF NOT EXISTS form_data_relate_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    layout_version_id BIGINT,
    express_id BIGINT,
    express_name VARCHAR(1000),
    monitor_type VARCHAR(64),
    date_type VARCHAR(64),
    format VARCHAR(255),
    monitor_fields TEXT,
    relate_field TEXT,
    relate_data_table TEXT,
    relate_multiple INT NOT NULL DEFAULT 0,
    `rank` INT NOT NULL DEFAULT 0,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_form_data_relate_config_form (form_id)
);

-- The change logs of form records: a record's save (formdata_record_log: who, when, how, from where),
-- its sub-form row changes (formdata_sub_record_log) and the old and new value of each changed field
-- (formdata_log, by record_id).
CREATE TABLE IF NOT EXISTS formdata_record_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    form_data_id BIGINT,
    device VARCHAR(255),
    operator_id BIGINT,
    external_operator BIGINT,
    module_source VARCHAR(64),
    operation_type VARCHAR(64),
    ref_id VARCHAR(255),
    terminal VARCHAR(64),
    sources VARCHAR(255),
    source_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_formdata_record_log_data (form_data_id)
);

CREATE TABLE IF NOT EXISTS formdata_sub_record_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    record_id BIGINT,
    sub_form_id BIGINT,
    row_id BIGINT,
    operation_type VARCHAR(64),
    details LONGTEXT,
    new_details LONGTEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_formdata_sub_record_log_record (record_id)
);

CREATE TABLE IF NOT EXISTS formdata_log (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_data_id BIGINT,
    field_id BIGINT,
    field_name VARCHAR(1000),
    component_key VARCHAR(100),
    sub_form_id BIGINT,
    row_id BIGINT,
    data_index BIGINT,
    record_id BIGINT,
    sub_record_id BIGINT,
    content LONGTEXT,
    new_content LONGTEXT,
    encrypted INT,
    desensitized INT,
    operator BIGINT,
    external_operator BIGINT,
    sources VARCHAR(255),
    source_id BIGINT,
    client VARCHAR(64),
    version VARCHAR(64),
    create_time DATETIME,
    KEY idx_formdata_log_data (form_data_id),
    KEY idx_formdata_log_record (record_id)
);

-- The texts of forms (field_id null) and of their fields in other languages (language_detail: a JSON
-- array of one entry per language type).
CREATE TABLE IF NOT EXISTS form_field_language (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    field_id BIGINT,
    component_key VARCHAR(100),
    language_detail LONGTEXT,
    is_delete INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_field_language_form (form_id)
);

-- How a layout version shows each field (shown, read-only, required, with their conditions, order).
CREATE TABLE IF NOT EXISTS form_view_relate_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    layout_version_id BIGINT,
    field_id BIGINT,
    component_key VARCHAR(100),
    data_key VARCHAR(255),
    value_key VARCHAR(255),
    display INT NOT NULL DEFAULT 1,
    read_only INT NOT NULL DEFAULT 0,
    required INT NOT NULL DEFAULT 0,
    disable_edit INT NOT NULL DEFAULT 0,
    single_row INT NOT NULL DEFAULT 0,
    display_condition TEXT,
    read_only_condition TEXT,
    required_condition TEXT,
    fixed_directory VARCHAR(255),
    show_order DOUBLE,
    other_properties TEXT,
    in_layout INT,
    default_prop INT,
    operator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_form_view_relate_config_version (layout_version_id)
);

-- The rows a layout version gives a sub-form (default, most and required rows, filter).
CREATE TABLE IF NOT EXISTS sub_form_config (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    layout_version_id BIGINT,
    sub_form_id BIGINT,
    default_rows INT,
    max_rows INT,
    required_rows INT,
    filter_condition TEXT,
    other_properties TEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_sub_form_config_version (layout_version_id)
);

-- Field permissions of a form's layout (field_permission) and the read/write/required settings of each
-- field under one (field_permission_detail).
CREATE TABLE IF NOT EXISTS field_permission (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    module VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS field_permission_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    permission_id BIGINT,
    field_id BIGINT,
    field_read INT NOT NULL DEFAULT 0,
    field_write INT NOT NULL DEFAULT 0,
    required INT NOT NULL DEFAULT 0,
    disable_edit INT NOT NULL DEFAULT 0,
    value_key VARCHAR(255),
    config TEXT,
    show_order DOUBLE NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    is_delete INT NOT NULL DEFAULT 0,
    KEY idx_field_permission_detail_permission (permission_id)
);

-- The view linkages of forms (a condition showing or hiding fields; form_view_linkage) and what each
-- sets (form_view_linkage_detail, by ref_linkage_id).
CREATE TABLE IF NOT EXISTS form_view_linkage (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    form_id BIGINT,
    ref_id VARCHAR(255),
    ref_type VARCHAR(64),
    linkage_name VARCHAR(1000),
    label_id BIGINT,
    condition_id BIGINT,
    enable_state INT NOT NULL DEFAULT 1,
    sort_order INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_view_linkage_form (form_id)
);

CREATE TABLE IF NOT EXISTS form_view_linkage_detail (
    id BIGINT PRIMARY KEY,
    tenant_key VARCHAR(64),
    ref_linkage_id BIGINT,
    form_id BIGINT,
    linkage_obj VARCHAR(255),
    linkage_value TEXT,
    linkage_prop VARCHAR(255),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_form_view_linkage_detail_linkage (ref_linkage_id)
);
