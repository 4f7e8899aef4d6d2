-- Schema of the database phone2b, shared by 001_miravia and 002_phone2b (stubs/start loads it).

CREATE TABLE globals (
  var VARCHAR(100) NOT NULL PRIMARY KEY,
  value LONGTEXT,
  onextensions VARCHAR(255)
);
