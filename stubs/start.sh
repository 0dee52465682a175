#!/usr/bin/env bash
# Starts the stand-in hosts in the background, each from Maven Central in its own classpath:
# the real HBase 1.4.14 server, standalone (master, regionserver and ZooKeeper in one JVM, port 2181),
# and the real Solr 5.2.1 server (http://127.0.0.1:8983/solr, cores in stubs/solr/home).
# Their data and logs go to stubs/data (ignored). A host that already runs is left alone.
# Returns once both answer.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
data=$here/data
mkdir -p "$data"

running() { [ -f "$data/$1.pid" ] && kill -0 "$(cat "$data/$1.pid")" 2>/dev/null; }
classpath() {
  [ -s "$data/$1.cp" ] || mvn -B -q -f "$here/$1/pom.xml" dependency:build-classpath -Dmdep.outputFile="$data/$1.cp" > /dev/null
  cat "$data/$1.cp"
}

if ! running hbase; then
  mkdir -p "$data/hbase"
  cp=$(classpath hbase)
  nohup java -Dhbase.tmp.dir="$data/hbase" -Djava.io.tmpdir="$data/hbase" \
    -cp "$here/hbase/conf:$cp" org.apache.hadoop.hbase.master.HMaster start > "$data/hbase.log" 2>&1 &
  echo $! > "$data/hbase.pid"
fi
if ! running solr; then
  [ -d "$data/solr-home" ] || cp -r "$here/solr/home" "$data/solr-home"
  cp=$(classpath solr)
  nohup java -Djetty.testMode=true -Dlog4j.configuration="file:$here/hbase/conf/log4j.properties" \
    -cp "$cp" "$here/solr/SolrStandIn.java" "$data/solr-home" 8983 > "$data/solr.log" 2>&1 &
  echo $! > "$data/solr.pid"
fi

cores_up() {
  for core in kshfx_vertices kshfx_edges vertices edges; do
    curl -sf -o /dev/null "http://127.0.0.1:8983/solr/$core/select?q=*:*" || return 1
  done
}
for _ in $(seq 1 180); do
  if grep -q "Master has completed initialization" "$data/hbase.log" && cores_up; then
    echo "stand-ins ready: HBase (ZooKeeper 127.0.0.1:2181), Solr http://127.0.0.1:8983/solr"
    exit 0
  fi
  running hbase || { tail -n 30 "$data/hbase.log"; exit 1; }
  running solr || { tail -n 30 "$data/solr.log"; exit 1; }
  sleep 1
done
echo "stand-ins not ready after 180 s; logs in $data" >&2
exit 1
