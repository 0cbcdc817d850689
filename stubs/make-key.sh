#!/bin/sh
# Makes stubs/backend.p12, the self-signed key of the backend replacement (which stands in for the
# app's own server), naming every host of stubs/hosts. The same file is the JVM's trust store
# (-Djavax.net.ssl.trustStore=stubs/backend.p12 -Djavax.net.ssl.trustStorePassword=changeit).
set -e
cd "$(dirname "$0")"
san=$(grep -v '^#' hosts | cut -d' ' -f2- | tr ' ' '\n' | grep -v '^$' | sed 's/^/dns:/' | paste -sd, -)
rm -f backend.p12
keytool -genkeypair -keyalg RSA -keysize 2048 -validity 36500 -alias backend -dname CN=backend \
  -ext "SAN=$san" -storetype PKCS12 -storepass changeit -keypass changeit -keystore backend.p12
