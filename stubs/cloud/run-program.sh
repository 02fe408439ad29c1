#!/bin/bash
# Starts the program (cloud.MainFrame) against the cloud stand-in (stubs/cloud/CloudStandIn.java, started first with
# stubs/cloud/start-standin.sh) instead of the real OneDrive and Google services, with no change to its URLs: the JVM
# resolves the services' host names to 127.0.0.1 (jdk.net.hosts.file) and trusts the stand-in's certificate (trust
# store, and a google.p12 ahead on the class path for GoogleNetHttpTransport); the browser stand-in in
# stubs/cloud/browser does the user's part of the sign-ins; stubs/cloud/MacStart.java starts it as on macOS.
# Usage: stubs/cloud/run-program.sh [<main class> [<arguments>]]   (default cloud.MainFrame)
set -e
cd "$(dirname "$0")/../.."
export CLOUD_STANDIN_DATA=${CLOUD_STANDIN_DATA:-$HOME/cloud-standin}
W=$CLOUD_STANDIN_DATA/.standin
[ -f "$W/truststore.p12" ] || { echo "Start the cloud stand-in first: stubs/cloud/start-standin.sh" >&2; exit 1; }
if [ ! -f target/classes/cloud/MainFrame.class ] || [ -n "$(find src/main stubs/java pom.xml -newer target/classes/cloud/MainFrame.class -type f | head -1)" ]; then
  env -u JAVA_TOOL_OPTIONS flock /tmp/back-end-build.lock mvn -q -o compile
fi
[ target/cp.txt -nt pom.xml ] || env -u JAVA_TOOL_OPTIONS mvn -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/cp.txt
export PATH="$PWD/stubs/cloud/browser:$PATH"   # MSAL runs `open <address>` on macOS
java -Djdk.net.hosts.file="$W/hosts" -Djavax.net.ssl.trustStore="$W/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
  -Dio.netty.handler.ssl.noOpenSsl=true -cp "$W/googlecp:target/classes:$(cat target/cp.txt)" stubs/cloud/MacStart.java "$@" 2>&1 |
while IFS= read -r line; do   # Google's sign-in prints the address to open when java.awt.Desktop cannot browse
  printf '%s\n' "$line"
  case $line in "  https://accounts.google.com/"*) open "${line#  }" & ;; esac
done
