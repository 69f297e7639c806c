#!/bin/sh
# Unpacks the AndroidX AARs onto the class path and runs Debian's aapt once to make R
# (for the app and every library package) and the resource apk that Robolectric reads.
set -e
T=target
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for aar in $T/aars/*.aar; do
  d=$T/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    RES="$RES -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS${PKGS:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/app-resources.ap_
