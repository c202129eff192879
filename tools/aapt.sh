#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path, and links
# src/main/res with their res through Debian's aapt, which writes R for the app and for each
# library package and the resources apk that Robolectric reads. It also writes the hosts file and
# the certificate that let the tests reach the quote service stand-in in stubs/server.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r

args=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for aar in $t/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > $t/aar-x/test.jar
  unzip -q -o $t/aar-x/test.jar -d $t/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

echo "127.0.0.1 v1.hitokoto.cn api.lwl12.com" > $t/hosts
if [ ! -f $t/quote.p12 ]; then
  keytool -genkeypair -keystore $t/quote.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias quote -keyalg RSA -keysize 2048 -validity 3650 -dname CN=v1.hitokoto.cn \
    -ext SAN=dns:v1.hitokoto.cn,dns:api.lwl12.com > /dev/null 2>&1
fi
