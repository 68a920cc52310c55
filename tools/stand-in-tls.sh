#!/usr/bin/env bash
# Makes what runs and tests need to reach the stand-in server (stubs/server) on this machine: a hosts file that
# points every *.example host the code and the server's data name at 127.0.0.1, the server's certificate for
# those hosts, and a trust store that holds it. Run by Maven with the build folder; kept once made.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/stand-in
mkdir -p "$out"
# the hosts the code names (api.appcenter.example is built from api.ime.example at run time)
hosts=$( { grep -rhoE '[a-z0-9.-]+\.example' "$root/src/main/java" "$root/stubs/server-data" || true; echo api.appcenter.example; } | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts.new"
if [ -f "$out/server.p12" ] && cmp -s "$out/hosts.new" "$out/hosts"; then rm "$out/hosts.new"; exit 0; fi
mv "$out/hosts.new" "$out/hosts"
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.cer"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=${san%,}" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stand-in -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
keytool -importcert -noprompt -alias stand-in -file "$out/server.cer" -keystore "$out/trust.p12" \
    -storetype PKCS12 -storepass changeit
