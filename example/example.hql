-- Runs every function of the jar in Hive over the example data (see the README)
ADD JAR ${system:scs.jar};
CREATE TEMPORARY FUNCTION parse_browser_info AS 'com.miroro.scs.udfs.ParseBrowserInfo';
CREATE TEMPORARY FUNCTION parse_device_info AS 'com.miroro.scs.udfs.ParseDeviceInfo';
CREATE TEMPORARY FUNCTION parse_os_info AS 'com.miroro.scs.udfs.ParseOsInfo';
CREATE TEMPORARY FUNCTION decode_url AS 'com.miroro.scs.udfs.DecodeURL';
CREATE TEMPORARY FUNCTION encrypt_membership AS 'com.miroro.scs.udfs.EncryptMembership';
CREATE TEMPORARY FUNCTION decrypt AS 'com.miroro.scs.udfs.Decrypt';
CREATE TEMPORARY FUNCTION decrypt_membership AS 'com.miroro.scs.udfs.DecryptMembership';
CREATE TEMPORARY FUNCTION session_ordered_events_list AS 'com.miroro.scs.udafs.SessionOrderedEventsList';
CREATE TEMPORARY FUNCTION get_deal_seeker_data AS 'com.miroro.scs.udfs.GetDealSeekerData';
set hive.cli.print.header=true;

DROP TABLE IF EXISTS events;
CREATE TABLE events (session_id STRING, user_agent STRING, url STRING, event STRING)
ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t' STORED AS TEXTFILE;
LOAD DATA LOCAL INPATH '${system:scs.example}/events.txt' OVERWRITE INTO TABLE events;

SELECT session_id, parse_browser_info(user_agent) AS browser, parse_device_info(user_agent) AS device,
	parse_os_info(user_agent) AS os, decode_url(url) AS decoded_once, decode_url(url, true) AS decoded_twice
FROM events;

SELECT id, encrypted, decrypt(encrypted) AS decrypted, decrypt_membership(concat('visits:3|memId:', encrypted, '|x:y')) AS from_cookie
FROM (SELECT id, encrypt_membership(id) AS encrypted FROM (SELECT explode(array('123456789', '4711', '42')) AS id) ids) t;

set hive.map.aggr=true;
SELECT session_id, session_ordered_events_list(event) AS events_list FROM events GROUP BY session_id;
set hive.map.aggr=false;
SELECT session_id, session_ordered_events_list(event) AS events_list FROM events GROUP BY session_id;

DROP TABLE IF EXISTS visits;
CREATE TABLE visits (session_id STRING, visit_chain ARRAY<STRUCT<action_type:STRING, page_type:STRING, om_cat:STRING,
	search_query:STRING, page_url:STRING, is_add2cart:STRING, refer_url:STRING, l1_refer_url:STRING, l2_refer_url:STRING>>)
ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t' COLLECTION ITEMS TERMINATED BY '|' MAP KEYS TERMINATED BY '^' STORED AS TEXTFILE;
LOAD DATA LOCAL INPATH '${system:scs.example}/visits.txt' OVERWRITE INTO TABLE visits;

set hive.vectorized.execution.enabled=false;
SELECT get_deal_seeker_data(visit_chain, session_id) AS vowpal_wabbit_line FROM visits;
