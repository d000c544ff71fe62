#!/bin/bash
# Makes the self-signed certificate the server replacement serves and the app's JVM trusts (keystore and trust store in one
# PKCS12 file, password "changeit") for the names in stubs/hosts. Idempotent: an existing file is kept.
# Usage: bash stubs/server/keystore.sh [file]   (default target/server.p12)
set -e
out=${1:-target/server.p12}
[ -s "$out" ] && exit 0
mkdir -p "$(dirname "$out")"
keytool -genkeypair -keystore "$out" -storetype PKCS12 -storepass changeit -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=www.portal.example -ext SAN=dns:www.portal.example,dns:config.example,dns:localhost,ip:127.0.0.1 -noprompt
