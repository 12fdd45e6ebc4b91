-- Tables of the pickup database, created by CnSQLite when the file holds none.
-- Conventions: dates = INTEGER yyyymmdd, times = INTEGER minutes from midnight,
-- deldate = TEXT ('' = not deleted), week = 1 (Sun) .. 7 (Sat).

CREATE TABLE IF NOT EXISTS usertbl (
  id          INTEGER PRIMARY KEY,
  name1       TEXT,
  name2       TEXT,
  kana1       TEXT,
  kana2       TEXT,
  level       INTEGER,          -- joins cntltbl.no (code 'CARELEVEL')
  city        TEXT,
  address     TEXT,
  building    TEXT,
  tel         TEXT,
  telpartner  TEXT,
  telneed     INTEGER,
  remark      TEXT,
  memo        TEXT,
  usestart    INTEGER,          -- yyyymmdd, 0 = no limit
  useend      INTEGER,          -- yyyymmdd, 0 = no limit
  pickupcnt   INTEGER,
  loadtime    INTEGER,
  servtime    INTEGER,
  meetgetting INTEGER,
  sendgetting INTEGER,
  sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER,
  suntime INTEGER, montime INTEGER, tuetime INTEGER, wedtime INTEGER,
  thutime INTEGER, fritime INTEGER, sattime INTEGER,
  suncarid INTEGER, moncarid INTEGER, tuecarid INTEGER, wedcarid INTEGER,
  thucarid INTEGER, fricarid INTEGER, satcarid INTEGER,
  deldate     TEXT
);

CREATE TABLE IF NOT EXISTS cntltbl (
  code      TEXT,               -- 'COP', 'CARELEVEL'
  no        INTEGER,
  stritem01 TEXT,
  stritem02 TEXT,
  stritem09 TEXT,
  intitem01 INTEGER, intitem02 INTEGER, intitem03 INTEGER, intitem04 INTEGER, intitem05 INTEGER,
  intitem06 INTEGER, intitem07 INTEGER, intitem08 INTEGER, intitem09 INTEGER, intitem10 INTEGER,
  intitem11 INTEGER, intitem12 INTEGER, intitem13 INTEGER, intitem14 INTEGER, intitem15 INTEGER
);

-- code 'PICKUP': the values of CommonArea, in minutes
--   intitem01 servkbn (1 = fixed start times), 02 movement, 03 ftime,
--   04-10 time11, time12, time13, time20, time21, time22, time23,
--   11-15 idle12, idle13, idle21, idle22, idle23
INSERT INTO cntltbl (code, no, intitem01, intitem02, intitem03, intitem04, intitem05, intitem06, intitem07,
  intitem08, intitem09, intitem10, intitem11, intitem12, intitem13, intitem14, intitem15)
  VALUES ('PICKUP', 0, 0, 10, 510, 480, 540, 600, 900, 960, 1020, 1080, 10, 10, 10, 10, 10);

CREATE TABLE IF NOT EXISTS carstbl (
  id      INTEGER PRIMARY KEY,
  no      INTEGER,
  name    TEXT,
  mark    TEXT,
  deldate TEXT
);

CREATE TABLE IF NOT EXISTS stafftbl (
  id    INTEGER PRIMARY KEY,
  name1 TEXT,
  name2 TEXT
);

CREATE TABLE IF NOT EXISTS canceltbl (
  id       INTEGER PRIMARY KEY,
  userid   INTEGER,
  kind     INTEGER,             -- 1 追加, 2 振替, 3 休み
  date     INTEGER,
  datefrom INTEGER,
  dateto   INTEGER,
  reason   TEXT,
  adddate  TEXT,
  uptdate  TEXT,
  deldate  TEXT
);

CREATE TABLE IF NOT EXISTS pickupheadtbl (
  id         INTEGER PRIMARY KEY,
  date       INTEGER,
  pickup     INTEGER,           -- 11-13, 20, 21-23
  carid      INTEGER,
  driverid   INTEGER,
  escortid   INTEGER,
  code       INTEGER,
  startorder INTEGER,
  stime      INTEGER,
  etime      INTEGER
);

CREATE TABLE IF NOT EXISTS pickupbodytbl (
  id      INTEGER PRIMARY KEY,
  headid  INTEGER,
  userid  INTEGER,
  time    INTEGER,
  atime   INTEGER,
  mode    INTEGER,
  deldate TEXT
);

CREATE TABLE IF NOT EXISTS routeheadtbl (
  id      INTEGER PRIMARY KEY,  -- must alias ROWID: read back via last_insert_rowid()
  week    INTEGER,
  pickup  INTEGER,
  carid   INTEGER,
  code    INTEGER,              -- carid*100 + pickup
  cnt     INTEGER,
  inpflg  INTEGER,
  stime   INTEGER,
  etime   INTEGER,
  adddate TEXT,                 -- 'yyyyMMddHHmmssSSS'
  uptdate TEXT,
  deldate TEXT
);

CREATE TABLE IF NOT EXISTS routebodytbl (
  id      INTEGER PRIMARY KEY,
  headid  INTEGER,
  userid  INTEGER,
  time    INTEGER,
  ptime   INTEGER,
  adddate TEXT,
  uptdate TEXT,
  deldate TEXT
);

-- move time between two users' stops, from userid1's to userid2's, in minutes
CREATE TABLE IF NOT EXISTS transfertbl (
  id       INTEGER PRIMARY KEY,
  userid1  INTEGER,
  userid2  INTEGER,
  transfer INTEGER,
  adddate  TEXT,
  uptdate  TEXT,
  deldate  TEXT
);

CREATE TABLE IF NOT EXISTS plantbl (
  userid INTEGER,
  date   INTEGER,
  time   INTEGER
);
