#!/bin/bash
# Unpacks the AARs onto the class paths and makes com.cydadex.inspect.R, the
# libraries' R classes and the resource apk with Debian's aapt (run by Maven).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for kind in aars test-aars; do
  out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
  for aar in $T/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -o "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
    done
    if [ $kind = aars ] && [ -d "$dir/res" ]; then
      RES+=(-S "$dir/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" -A src/main/assets \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.cydadex.inspect
P
