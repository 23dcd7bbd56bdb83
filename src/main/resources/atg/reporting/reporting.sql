-- Tables of the reporting tools in the server's database (the log and fact tables are those of
-- /atg/reporting/LogRepository and ReportRepository; the batch tables are made by the batch tool).

-- The user event types UserEventTypes reads (ids of the UserEventLoggingService event names).
DROP TABLE rpt_event_types IF EXISTS;
CREATE TABLE rpt_event_types (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL);
INSERT INTO rpt_event_types VALUES (1, 'newsession');
INSERT INTO rpt_event_types VALUES (2, 'sessionexpiration');
INSERT INTO rpt_event_types VALUES (3, 'login');
INSERT INTO rpt_event_types VALUES (4, 'registration');
INSERT INTO rpt_event_types VALUES (5, 'logout');

-- The profile id counter of the test-data generator (TestReportingLogger).
DROP TABLE dps_counter IF EXISTS;
CREATE TABLE dps_counter (id BIGINT NOT NULL);
INSERT INTO dps_counter VALUES (5000);

-- The usage tables the test-data generator fills (see /atg/reporting/test/DatabaseConstants).
DROP TABLE rpt_test_user_event IF EXISTS;
CREATE TABLE rpt_test_user_event (id BIGINT PRIMARY KEY, event_time TIMESTAMP, session_id VARCHAR(64),
  profile_id VARCHAR(40), member INT, event_type INT);
DROP TABLE rpt_test_request IF EXISTS;
CREATE TABLE rpt_test_request (id BIGINT PRIMARY KEY, request_time TIMESTAMP, session_id VARCHAR(64),
  name VARCHAR(255), member INT);
DROP TABLE rpt_test_content_request IF EXISTS;
CREATE TABLE rpt_test_content_request (id BIGINT PRIMARY KEY, request_time TIMESTAMP, request_id BIGINT,
  content_id VARCHAR(255));
DROP TABLE rpt_test_user IF EXISTS;
CREATE TABLE rpt_test_user (id VARCHAR(40) PRIMARY KEY, login VARCHAR(64), last_activity TIMESTAMP,
  member BOOLEAN, registration_date TIMESTAMP, gender INT, birth_year INT, birth_month INT, birth_date INT);
DROP TABLE rpt_test_address IF EXISTS;
CREATE TABLE rpt_test_address (owner_id VARCHAR(40) NOT NULL);
