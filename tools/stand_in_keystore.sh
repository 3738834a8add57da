#!/usr/bin/env bash
# Makes the self-signed certificate that the stand-in server (stubs/standin) shows for every host
# in stubs/hosts; the test and run JVMs trust it through -Djavax.net.ssl.trustStore.
set -euo pipefail
store=$1
san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
rm -f "$store"
mkdir -p "$(dirname "$store")"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
    -ext "SAN=$san" -keystore "$store" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
