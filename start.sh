#!/usr/bin/env bash
# Starts the app here: the stubs/ replacement of the app's server on 127.0.0.1, then the app in
# Robolectric (its Android host here) with the JVM's http proxy setting pointed at that server.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8765}
java stubs/server/AppServer.java "$port" &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppStart -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
