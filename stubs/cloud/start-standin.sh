#!/bin/sh
# Starts the cloud stand-in (stubs/cloud/CloudStandIn.java): a local stand-in for OneDrive (Microsoft Graph), Google
# Drive, their sign-in and the internet check, on 127.0.0.1:443 and :80 (root needed for those ports). Each account's
# files live in its data folder ($CLOUD_STANDIN_DATA, default ~/cloud-standin); at its first start it makes there, in
# .standin/, the certificate, trust stores and hosts file that stubs/cloud/run-program.sh gives the program's JVM.
# Each drive holds $CLOUD_STANDIN_QUOTA bytes (default 1 TiB). Runs in the foreground; with --background it starts
# it, waits until it answers and prints its process id (log in <data>/.standin/server.log).
cd "$(dirname "$0")/../.." || exit 1
DATA=${CLOUD_STANDIN_DATA:-$HOME/cloud-standin}
echo "OneDrive account <user>:     $DATA/onedrive/<user>/"
echo "Google account <e-mail>:     $DATA/google/<e-mail>/  (NAME.gdoc/.gsheet/.gslides = a Google Doc/Sheet/Slides holding its .docx/.xlsx/.pptx)"
echo "Google shared drive <name>:  $DATA/googledrives/<name>/"
[ "$1" = --background ] || exec java stubs/cloud/CloudStandIn.java "$DATA"
mkdir -p "$DATA/.standin"
java stubs/cloud/CloudStandIn.java "$DATA" > "$DATA/.standin/server.log" 2>&1 &
pid=$!
for i in $(seq 120); do
  grep -q "^Cloud stand-in on" "$DATA/.standin/server.log" && { echo "cloud stand-in running, pid $pid, log $DATA/.standin/server.log"; exit 0; }
  kill -0 $pid 2>/dev/null || break
  sleep 0.5
done
cat "$DATA/.standin/server.log" >&2
exit 1
