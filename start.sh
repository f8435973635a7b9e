#!/usr/bin/env bash
# Starts the phone client in MicroEmulator 2.0.4 with the stand-ins from stubs/.
#   ./start.sh         OmsMainMidlet in the emulator's window, with the stand-in server
#                      (stubs.server.StandInServer, data in target/standin-data) and the
#                      emulator extension for SMS and the push registry (stubs.emulator.StandInExtension)
#   ./start.sh checker OmsChecker without a window; prints its result
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
mkdir -p "$HOME/.microemulator/filesystem/c/photos" "$HOME/.microemulator/filesystem/e" \
  "$HOME/.microemulator/filesystem/C:/predefgallery/predefphotos"

if [ "$1" = checker ]; then
  timeout 15 java -Djava.awt.headless=true -Duser.home="$HOME" -cp "$CP" org.microemu.app.Headless --usesystemclassloader \
    --impl stubs.emulator.StandInExtension \
    --propertiesjad app.jad com.altero.oms.OmsChecker | grep -v '^\s' || true
  exit 0
fi

java -cp "$CP" stubs.server.StandInServer --data target/standin-data &
server=$!
trap 'kill $server' EXIT
java -Duser.home="$HOME" -cp "$CP" org.microemu.app.Main --usesystemclassloader --impl stubs.emulator.StandInExtension \
  --propertiesjad app.jad com.altero.omsclient.midlet.OmsMainMidlet
