#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copied to target/aar-files, puts their classes beside the app's
# in target/classes (Maven puts no AAR on a class path), and makes R for the app and every AAR's
# package, and the resource package Robolectric reads, with Debian's aapt
# (../shared/ANDROID-BUILD.md). Called by pom.xml at generate-sources.
set -eu
cd "$(dirname "$0")/.."
res=() pkgs=()
for f in target/aar-files/*.aar; do
  n=$(basename "$f" .aar) d=target/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
  case $n in test-*) out=target/test-aar-classes ;; *) out=target/classes ;; esac
  mkdir -p $out && unzip -qo "$d/classes.jar" -d $out
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ "${n#test-}" = "$n" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r target/robolectric/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > target/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mellefen.funnypicngif
PROPS
