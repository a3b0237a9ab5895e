#!/usr/bin/env bash
# Stand-in for the app's server certificate: makes, in the build folder given as $1, a self-signed
# certificate for the hosts that the code names (server.jks, used by the backend stand-in on port 443)
# and a trust store of the JDK's cacerts plus that certificate (truststore.jks, handed to the JVM).
set -euo pipefail
dir="$1"
[ -f "$dir/truststore.jks" ] && exit 0
mkdir -p "$dir"
hosts="reviews feedbacker api-backend feedback feedback-app remarkly app terms avisio"
san=$(for h in $hosts; do printf 'dns:%s.example,' "$h"; done)
rm -f "$dir/server.jks" "$dir/server.crt"
keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=reviews.example" -ext "san=${san%,}" \
    -keystore "$dir/server.jks" -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias server -keystore "$dir/server.jks" -storepass changeit -file "$dir/server.crt"
cacerts="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts"
keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
    -destkeystore "$dir/truststore.tmp" -deststorepass changeit >/dev/null 2>&1
keytool -importcert -noprompt -alias torritra-server -file "$dir/server.crt" \
    -keystore "$dir/truststore.tmp" -storepass changeit
mv "$dir/truststore.tmp" "$dir/truststore.jks"
