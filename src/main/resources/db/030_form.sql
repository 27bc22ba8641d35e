-- 030_form: the layout templates of forms: simple templates (row heights, column widths and colours
-- of the main and detail tables) and advanced templates (a designed excel layout), per module and tenant.
CREATE TABLE IF NOT EXISTS form_layout_template_easy (
    id BIGINT PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    template_name VARCHAR(300),
    belong_module INT,
    is_sys INT NOT NULL DEFAULT 0,
    row_height INT,
    title_width_type INT,
    title_width INT,
    title_width_px INT,
    field_width_type INT,
    field_width INT,
    field_width_px INT,
    title_border_color VARCHAR(64),
    field_border_color VARCHAR(64),
    title_bg_color VARCHAR(64),
    field_bg_color VARCHAR(64),
    d_row_height INT,
    d_col_width_type INT,
    d_col_width INT,
    d_col_width_px INT,
    d_title_border_color VARCHAR(64),
    d_field_border_color VARCHAR(64),
    d_title_bg_color VARCHAR(64),
    d_field_bg_color VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS form_layout_template_advanced (
    id BIGINT PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    template_name VARCHAR(300),
    template_img BIGINT,
    template_img_def VARCHAR(255),
    layout_json LONGTEXT,
    layout_code BIGINT,
    is_sys INT NOT NULL DEFAULT 0,
    client_type INT,
    belong_module INT,
    label_obj TEXT
);

-- The runs of form jobs (a job name, what it ran for and its parameters), one row a run, per tenant.
CREATE TABLE IF NOT EXISTS form_job_log (
    id BIGINT PRIMARY KEY,
    creator BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    job_name VARCHAR(255),
    job_id BIGINT,
    job_exp VARCHAR(1000),
    ft_name VARCHAR(255),
    ft_id BIGINT,
    job_param1 VARCHAR(1000),
    job_param2 VARCHAR(1000),
    job_param3 VARCHAR(1000),
    job_param4 VARCHAR(1000),
    job_param5 VARCHAR(1000)
);

-- The stored forms (FormDao) and their sub forms, as far as the form base service and the physical
-- tables (part 028) read them: a form's module, whether it keeps its data in a physical table.
CREATE TABLE IF NOT EXISTS form (
    id BIGINT PRIMARY KEY,
    name VARCHAR(300),
    module VARCHAR(64),
    physical_table INT NOT NULL DEFAULT 0,
    is_multi INT NOT NULL DEFAULT 0,
    table_name VARCHAR(64),
    creator BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sub_form (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    title VARCHAR(300),
    table_name VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);

-- The base settings of forms: a module's system setting (form_id empty) per tenant and a form's own;
-- the prefix of a form's main physical table among them.
CREATE TABLE IF NOT EXISTS form_base_setting (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    belong_module VARCHAR(64),
    main_table_prefix VARCHAR(30),
    tenant_key VARCHAR(64),
    creator BIGINT,
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_base_setting_form (form_id)
);
