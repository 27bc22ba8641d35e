-- Part 032: the columns a person (or, as default, the form) shows in the statistics lists of a form
-- (FormColumnDao of part 030, read by 032's list and export): a form field's column or a fixed system
-- column (fix_field), its order, whether shown (apply), whether a title column; per project (stat, ...).
CREATE TABLE IF NOT EXISTS form_column (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    field_id BIGINT,
    fix_field VARCHAR(100),
    sort INT NOT NULL DEFAULT 0,
    apply INT NOT NULL DEFAULT 0,
    is_default INT NOT NULL DEFAULT 0,
    is_titlecolumn INT NOT NULL DEFAULT 0,
    operator BIGINT,
    client VARCHAR(32),
    project VARCHAR(64) NOT NULL DEFAULT 'stat',
    tenant_key VARCHAR(64),
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_form_column_form (form_id, operator)
);

-- The fixed (system) columns a module's lists offer.
CREATE TABLE IF NOT EXISTS form_fixed_column (
    field VARCHAR(100),
    name VARCHAR(255),
    module VARCHAR(64)
);

-- How many leading columns of a form's list a person keeps fixed.
CREATE TABLE IF NOT EXISTS form_fixed_config (
    id BIGINT PRIMARY KEY,
    form_id BIGINT,
    operator BIGINT,
    fixed_index INT,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    KEY idx_form_fixed_config (form_id, operator)
);
