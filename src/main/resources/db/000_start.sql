-- Tables that the jobs use, created at start in their plainest form.
SELECT 1;
