-- Schema of the database phone2b, shared by 001_miravia and 002_phone2b (stubs/start loads it).

CREATE TABLE globals (
  var VARCHAR(100) NOT NULL PRIMARY KEY,
  value LONGTEXT,
  onextensions VARCHAR(255)
);

-- Tables of 002_phone2b. A column of a primitive int field is NOT NULL DEFAULT 0; no foreign keys
-- (socket_connection is emptied while socket_connection_cmd rows point at it).

CREATE TABLE agent (
  idagent INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  iddepartament INT,
  fullname VARCHAR(255),
  exten VARCHAR(255),
  email VARCHAR(255),
  last_login DATETIME,
  first_login DATETIME,
  last_logoff DATETIME,
  last_update DATETIME,
  last_sync DATETIME,
  secret VARCHAR(255),
  idusers SMALLINT,
  idaccounts INT,
  active VARCHAR(255),
  paused VARCHAR(255),
  idqueue_campaign INT,
  login INT,
  id_pause INT,
  last_pause DATETIME,
  last_unpause DATETIME,
  connect INT,
  connect_time INT,
  dialnumber INT,
  waiting_time INT,
  transfer INT,
  ringnoanswer INT,
  last_statistic INT,
  interface VARCHAR(255),
  auto_logoff_chanunavail INT,
  auto_logoff_timeout INT,
  auto_logoff_timeout_time INT,
  last_user VARCHAR(255),
  last_app VARCHAR(255),
  interface_status VARCHAR(255),
  on_campaign CHAR(1) NOT NULL DEFAULT '0'
);

CREATE TABLE agent_permissions (
  idagent_permissions INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  idagent INT,
  idqueue INT,
  penalty INT,
  autologin VARCHAR(255),
  login INT NOT NULL DEFAULT 0,
  paused INT NOT NULL DEFAULT 0,
  last_user VARCHAR(255),
  last_app VARCHAR(255)
);

CREATE TABLE app_queue (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  servicelevel INT NOT NULL DEFAULT 0
);

CREATE TABLE call_users (
  channel VARCHAR(255) NOT NULL PRIMARY KEY,
  date DATETIME,
  idqueue INT,
  idusers INT,
  phone VARCHAR(255),
  callerid VARCHAR(255),
  position INT,
  direction INT
);

CREATE TABLE conference (
  idconference INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  exten VARCHAR(255)
);

CREATE TABLE contact_campaign (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  document VARCHAR(255),
  optional VARCHAR(255)
);

CREATE TABLE contact_campaing_phone (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_id INT,
  agent VARCHAR(255),
  contact_campaign_id INT,
  phone VARCHAR(255),
  status INT NOT NULL DEFAULT 0,
  status_preview INT NOT NULL DEFAULT 0,
  reason VARCHAR(255),
  synk_date DATETIME,
  last_update DATETIME
);

CREATE TABLE contact_column_description (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  queue_campaign_id INT,
  label VARCHAR(255)
);

CREATE TABLE contact_extra_data (
  contact_campaign_id INT NOT NULL,
  contact_column_description_id INT NOT NULL,
  data VARCHAR(255),
  PRIMARY KEY (contact_campaign_id, contact_column_description_id)
);

CREATE TABLE custom (
  idcustom INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  exten VARCHAR(255),
  context LONGTEXT,
  onextensions VARCHAR(255),
  app VARCHAR(255)
);

CREATE TABLE dialer_log (
  iddialer_log INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  callerid VARCHAR(255),
  context VARCHAR(255),
  dialstring VARCHAR(255),
  planRouteId INT,
  campaignId INT,
  contactId INT,
  spoolId INT,
  guestId INT,
  queueId INT,
  queue VARCHAR(255),
  number VARCHAR(255),
  phoneId INT,
  typeNumber VARCHAR(255),
  areaCodeLength INT,
  areaCode VARCHAR(255),
  routeId INT,
  trunkId INT,
  sent DATETIME,
  connect DATETIME,
  status INT NOT NULL DEFAULT 0,
  log VARCHAR(255),
  pool INT NOT NULL DEFAULT 0,
  channel VARCHAR(255),
  callid VARCHAR(255),
  synk_date DATETIME
);

CREATE TABLE fax (
  idfax INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  exten VARCHAR(255),
  fullname VARCHAR(255),
  useremail VARCHAR(255),
  email VARCHAR(255),
  onextensions VARCHAR(255),
  ecallerid VARCHAR(255),
  ddd VARCHAR(255),
  sender_exten VARCHAR(255),
  sender_password VARCHAR(255),
  sender_user VARCHAR(255),
  check_ecallerid VARCHAR(255)
);

CREATE TABLE `group` (
  idgroup INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  exten VARCHAR(255),
  strategy VARCHAR(255),
  monitor VARCHAR(255),
  lastexten VARCHAR(255),
  ringtime VARCHAR(255),
  options VARCHAR(255),
  url VARCHAR(255),
  cff VARCHAR(255)
);

CREATE TABLE incoming_routes (
  idincoming_routes INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  exten VARCHAR(255),
  clid VARCHAR(255),
  directto VARCHAR(255),
  monitor VARCHAR(255),
  callback VARCHAR(255),
  call_for INT,
  call_from INT,
  idtrunk INT,
  status VARCHAR(255)
);

CREATE TABLE inter_exchange (
  idinter_exchange INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  exten VARCHAR(255),
  connection VARCHAR(255),
  idtrunk INT,
  user VARCHAR(255),
  pass VARCHAR(255),
  host VARCHAR(255),
  mask VARCHAR(255),
  verify VARCHAR(255),
  no_extencode VARCHAR(255),
  alternative_idroute INT,
  alternative_prefix VARCHAR(255),
  alternative_alert_mail VARCHAR(255),
  alternative_force VARCHAR(255),
  alternative_interval_start VARCHAR(255),
  alternative_interval_end VARCHAR(255),
  status VARCHAR(255),
  pre VARCHAR(255),
  send_monitor VARCHAR(255),
  get_monitor VARCHAR(255)
);

CREATE TABLE ivr (
  idivr INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  exten VARCHAR(255),
  monitor VARCHAR(255),
  greeting VARCHAR(255),
  cff VARCHAR(255),
  cfot VARCHAR(255),
  timecheck VARCHAR(255),
  morning VARCHAR(255),
  afternoon VARCHAR(255),
  night VARCHAR(255),
  worktimecheck VARCHAR(255),
  weekday_range VARCHAR(255),
  start TIME,
  end TIME,
  `loop` VARCHAR(255),
  timeout_digit VARCHAR(255),
  timeout_response VARCHAR(255),
  onextensions VARCHAR(255),
  ondefault VARCHAR(255),
  hollydaycheck VARCHAR(255),
  faxcheck VARCHAR(255),
  cffax VARCHAR(255),
  greeting_play VARCHAR(255),
  cfhdy VARCHAR(255)
);

CREATE TABLE phonebook (
  idphonebook INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  phone1 VARCHAR(255),
  phone2 VARCHAR(255),
  phone3 VARCHAR(255)
);

CREATE TABLE queue (
  idqueue INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fullname VARCHAR(255),
  exten VARCHAR(255),
  monitor VARCHAR(255),
  options VARCHAR(255),
  url VARCHAR(255),
  cff VARCHAR(255),
  ringtime VARCHAR(255),
  level_service INT,
  idivr INT,
  hangup VARCHAR(255),
  cfu VARCHAR(255),
  audio_input VARCHAR(255),
  tma DOUBLE,
  tme DOUBLE,
  ans INT,
  aba INT,
  tra INT,
  tot INT,
  ns DOUBLE,
  last_update DATETIME,
  last_app VARCHAR(255),
  last_user VARCHAR(255),
  ans_ns INT
);

CREATE TABLE queue_campaign (
  idqueue_campaign INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  date DATETIME,
  idqueue INT,
  name VARCHAR(255),
  description VARCHAR(255),
  status VARCHAR(255),
  type_input CHAR(1),
  amd INT NOT NULL DEFAULT 0,
  idplan_route INT NOT NULL DEFAULT 0,
  quantity INT NOT NULL DEFAULT 0,
  idtype_dialer INT,
  categorization_time INT
);

CREATE TABLE queue_log_new (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  time INT,
  callid VARCHAR(255),
  queuename VARCHAR(255),
  agent VARCHAR(255),
  event VARCHAR(255),
  data VARCHAR(255),
  agentfullname VARCHAR(255),
  agentid INT,
  agenttype VARCHAR(255),
  var_1 VARCHAR(255),
  status VARCHAR(255),
  var_2 VARCHAR(255),
  var_3 VARCHAR(255),
  var_4 VARCHAR(255)
);

CREATE TABLE queue_now (
  channel VARCHAR(255) NOT NULL PRIMARY KEY,
  dac VARCHAR(255),
  callerid VARCHAR(255),
  time DATETIME
);

CREATE TABLE services (
  idservices INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  exten VARCHAR(255)
);

CREATE TABLE socket_connection (
  idsocket_connection INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  date_connection DATETIME,
  ip VARCHAR(255),
  port INT,
  type VARCHAR(255),
  version VARCHAR(255),
  hostname VARCHAR(255),
  username VARCHAR(255),
  fullname VARCHAR(255)
);

CREATE TABLE socket_connection_cmd (
  idsocket_connection_cmd INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cmd LONGTEXT,
  status INT NOT NULL DEFAULT 0,
  id_socket_connection INT
);

CREATE TABLE socket_connection_log (
  idsocket_connection_log INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  port INT
);

CREATE TABLE spool_chat (
  idspool_chat INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  date_create DATETIME,
  `from` VARCHAR(255),
  type_to VARCHAR(255),
  `to` VARCHAR(255),
  message LONGTEXT,
  status INT NOT NULL DEFAULT 0
);

CREATE TABLE ticket (
  channel VARCHAR(255) NOT NULL PRIMARY KEY,
  channel_bridge VARCHAR(255),
  channel_start VARCHAR(255),
  channel_trace LONGTEXT,
  uniqueid VARCHAR(255),
  accountcode INT,
  callerid_num VARCHAR(255),
  callerid_name VARCHAR(255),
  dst VARCHAR(255),
  dst_callerid VARCHAR(255),
  calldate DATETIME,
  endtime DATETIME,
  idtrunk INT,
  idroute INT,
  status INT NOT NULL DEFAULT 0,
  status_label VARCHAR(255),
  context VARCHAR(255),
  transfer_src VARCHAR(255),
  pickup_group VARCHAR(255),
  monitor INT NOT NULL DEFAULT 0,
  application VARCHAR(255),
  userfield VARCHAR(255),
  call_status VARCHAR(255),
  extension VARCHAR(255),
  answer DATETIME,
  callerid_table VARCHAR(255),
  callerid_table_id INT,
  dst_table VARCHAR(255),
  dst_table_id INT,
  channels_type_id INT NOT NULL DEFAULT 0,
  channels_direction_id INT NOT NULL DEFAULT 0,
  tratar INT NOT NULL DEFAULT 0
);

CREATE TABLE ticket_java (
  uniqueid VARCHAR(255) NOT NULL PRIMARY KEY,
  channel VARCHAR(255),
  channel_bridge VARCHAR(255),
  channel_start VARCHAR(255),
  channel_trace LONGTEXT,
  accountcode INT,
  callerid_num VARCHAR(255),
  callerid_name VARCHAR(255),
  dst VARCHAR(255),
  dst_callerid VARCHAR(255),
  calldate DATETIME,
  endtime DATETIME,
  idtrunk INT,
  idroute INT,
  status INT NOT NULL DEFAULT 0,
  status_label VARCHAR(255),
  context VARCHAR(255),
  transfer_src VARCHAR(255),
  pickup_group VARCHAR(255),
  monitor INT NOT NULL DEFAULT 0,
  application VARCHAR(255),
  userfield VARCHAR(255),
  call_status VARCHAR(255),
  extension VARCHAR(255),
  answer DATETIME,
  callerid_table VARCHAR(255),
  callerid_table_id INT,
  dst_table VARCHAR(255),
  dst_table_id INT,
  channels_type_id INT NOT NULL DEFAULT 0,
  channels_direction_id INT NOT NULL DEFAULT 0,
  tratar INT NOT NULL DEFAULT 0
);

CREATE TABLE type_dialer (
  idtype_dialer INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255)
);

CREATE TABLE useraccount (
  iduseraccount INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(255),
  password VARCHAR(255)
);

-- users has about 120 columns: VARCHAR(100) keeps them within one InnoDB row.
CREATE TABLE users (
  idusers INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  iddepartament INT,
  departament VARCHAR(100),
  exten VARCHAR(100),
  skill INT,
  fullname VARCHAR(100),
  email VARCHAR(100),
  cid_number VARCHAR(100),
  secret VARCHAR(100),
  hasagent VARCHAR(100),
  hasmanager VARCHAR(100),
  hasexternalusers VARCHAR(100),
  send_phonebook VARCHAR(100),
  enable_incalls VARCHAR(100),
  enable_outcalls VARCHAR(100),
  externalusersdisa VARCHAR(100),
  operator VARCHAR(100),
  hasdirectory VARCHAR(100),
  hasphonebook VARCHAR(100),
  hash323 VARCHAR(100),
  hasiax VARCHAR(100),
  registeriax VARCHAR(100),
  hassip VARCHAR(100),
  registersip VARCHAR(100),
  hasdahdi VARCHAR(100),
  dahdichan VARCHAR(100),
  hasdgv VARCHAR(100),
  dgvchan VARCHAR(100),
  hasother VARCHAR(100),
  otherchan VARCHAR(100),
  hasvoicemail VARCHAR(100),
  mailbox VARCHAR(100),
  vmsecret VARCHAR(100),
  vmsecret_token VARCHAR(100),
  attach VARCHAR(100),
  deletevoicemail VARCHAR(100),
  emailvoicemail VARCHAR(100),
  threewaycalling VARCHAR(100),
  autoprov VARCHAR(100),
  callwaiting VARCHAR(100),
  canreinvite VARCHAR(100),
  host VARCHAR(100),
  context VARCHAR(100),
  `group` VARCHAR(100),
  nat VARCHAR(100),
  dtmfmode VARCHAR(100),
  disallow VARCHAR(100),
  allow VARCHAR(100),
  is_fax CHAR(1),
  pickupgroup VARCHAR(100),
  callgroup VARCHAR(100),
  dnd VARCHAR(100),
  doorman VARCHAR(100),
  monitor VARCHAR(100),
  ringtime VARCHAR(100),
  cf_1 VARCHAR(100),
  cfb_1 VARCHAR(100),
  cfu_1 VARCHAR(100),
  cf_2 VARCHAR(100),
  cfb_2 VARCHAR(100),
  cfu_2 VARCHAR(100),
  return_cf VARCHAR(100),
  return_cfu VARCHAR(100),
  return_cfb VARCHAR(100),
  lockdial VARCHAR(100),
  lockpass VARCHAR(100),
  ecallerid VARCHAR(100),
  call_lock VARCHAR(100),
  call_assistant VARCHAR(100),
  spy VARCHAR(100),
  spypass VARCHAR(100),
  spyaccess VARCHAR(100),
  url VARCHAR(100),
  options VARCHAR(100),
  last_update DATE,
  calltrace INT,
  notifyringing VARCHAR(100),
  `call-limit` INT NOT NULL DEFAULT 0,
  send_sms VARCHAR(100),
  send_fax VARCHAR(100),
  notifyhold VARCHAR(100),
  accountcode VARCHAR(100),
  notify_lost_call VARCHAR(100),
  nextelphone VARCHAR(100),
  enabled_nextelphone VARCHAR(100),
  idnextelphone VARCHAR(100),
  enabled_idnextelphone VARCHAR(100),
  comercialphone VARCHAR(100),
  enabled_comercialphone VARCHAR(100),
  homephone VARCHAR(100),
  enabled_homephone VARCHAR(100),
  cellphone VARCHAR(100),
  enabled_cellphone VARCHAR(100),
  externalphone VARCHAR(100),
  enabled_externalphone VARCHAR(100),
  block_status CHAR(1),
  activation INT,
  money_block DOUBLE,
  money_balance DOUBLE,
  minute_block INT,
  minute_balance INT,
  alert_sms VARCHAR(100),
  alert_mail VARCHAR(100),
  alert_sent VARCHAR(100),
  block_user VARCHAR(100),
  trunk_direct_access VARCHAR(100),
  status VARCHAR(100),
  status_locked VARCHAR(100),
  monitor_in VARCHAR(100),
  monitor_out VARCHAR(100),
  monitor_never VARCHAR(100),
  report_monitor VARCHAR(100),
  cp_access VARCHAR(100),
  cp_last_calls VARCHAR(100),
  cp_configure VARCHAR(100),
  cp_audio VARCHAR(100),
  cp_report VARCHAR(100),
  cp_sms VARCHAR(100),
  cp_meeting VARCHAR(100),
  cp_fax VARCHAR(100),
  cp_phonebook VARCHAR(100),
  cp_management VARCHAR(100),
  customring VARCHAR(100),
  cp_management1 VARCHAR(100)
);

INSERT INTO type_dialer (idtype_dialer, name) VALUES
  (1, 'PROGRESSIVE'), (2, 'PREDICTIVE'), (3, 'PREVIEW'), (4, 'OVERDIALING');

INSERT INTO globals (var, value) VALUES
  ('SIP_HOST', '127.0.0.1'),
  ('CALLCENTER_SERVER', '127.0.0.1'),
  ('CALLCENTER_SERVER_MIRROR', '127.0.0.1'),
  ('SYSTEM_VERSION', '2'),
  ('QUEUE_DIALER', '0'),
  ('PICKUP_CODE', '8'),
  ('LEN_LOCAL', '4'),
  ('LOCAL_STRLEN', '5');
