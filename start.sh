#!/bin/sh
# Builds the MIDlet suite and starts the game in MicroEmulator's window at 240x320.
# With no display (DISPLAY unset) it runs under xvfb-run, installing Debian's xvfb if it is missing.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath -DincludeArtifactIds=microemulator
run="java -cp $(cat target/emulator.classpath):target/holdem.jar org.microemu.app.Main --resizableDevice 240 320 GMIDlet"
if [ -z "$DISPLAY" ]; then
  command -v xvfb-run >/dev/null 2>&1 || { apt-get update && apt-get install -y xvfb; }
  exec xvfb-run -a -s "-screen 0 800x700x24" $run
fi
exec $run
