#!/usr/bin/env bash
# Stops the stand-in hosts that stubs/start.sh started, by their pids.
here=$(cd "$(dirname "$0")" && pwd)
for host in solr hbase; do
  pidfile=$here/data/$host.pid
  [ -f "$pidfile" ] || continue
  pid=$(cat "$pidfile")
  kill "$pid" 2>/dev/null
  for _ in $(seq 1 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
  kill -9 "$pid" 2>/dev/null
  rm -f "$pidfile"
done
exit 0
