#!/usr/bin/env bash
# The start command: starts the local servers the app reads (WordPress, the YouTube Data API stand-in),
# then runs the app under Robolectric from its launcher activity (com.garnetec.app.AppScreens) and writes
# a PNG of each screen reached to target/screens/. WordPress needs root (tools/wordpress.sh) and stays up
# afterwards (tools/wordpress.sh stop); the YouTube stand-in started here is stopped at the end.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/wordpress.sh start
tools/wordpress.sh seed >/dev/null
python3 stubs/youtube-api/server.py --port "${YT_PORT:-8090}" &
YT_PID=$!
trap 'kill $YT_PID 2>/dev/null || true' EXIT
rm -rf target/screens
mvn -B test -Dtest=AppScreens -Dsurefire.failIfNoSpecifiedTests=false "$@"
ls target/screens
