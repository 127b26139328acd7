#!/bin/bash
# Android resource step for a Maven build without the Android SDK.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR dependency (all scopes) to target/aars/.
#
#  1. unpacks each AAR, patches its res/ so Debian's aapt (v1) accepts it; uCrop, built on the
#     pre-AndroidX support library, is jetified first, as a Gradle build does, with the jetifier
#     jars maven-dependency-plugin copied to target/jetifier/ (build-jetify.java),
#  2. runs aapt once: app res first (highest priority), then every AAR's res,
#     against Debian's framework-res.apk (API 29), writing
#       target/generated-sources/r/**/R.java  (constant ids) for the app package,
#         the extra app packages and every AAR package
#       target/resources.ap_                   (resources.arsc + compiled xml + manifest,
#                                               read by Robolectric)
#  3. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so
#     javac and surefire see them (Maven puts type=aar artifacts on no class path).
set -euo pipefail

BASE=${1:?basedir}
OUT=${2:?build directory}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_EXTRA_PACKAGES="com.micro.active:com.evdeno.tjdL4"

GEN=$OUT/generated-sources/r
X=$OUT/aars-unpacked
rm -rf "$GEN" "$X"
mkdir -p "$GEN" "$X" "$OUT/classes"

res_args=(-S "$BASE/src/main/res")
packages=$APP_EXTRA_PACKAGES
shopt -s nullglob
for aar in "$OUT"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  if [[ $(basename "$aar") == ucrop-* ]]; then
    java -cp "$OUT/jetifier/*" "$BASE/build-jetify.java" "$aar" "$d.aar"
    aar=$d.aar
  fi
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$OUT/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 vs. resources written for aapt2 / API > 29:
    #  - <id name="x"/> is aapt2-only syntax          -> <item type="id" name="x"/>
    #  - android:lStar (API 31) is unknown to API 29   -> app attr "android_lStar", so the
    #    field R.styleable.ColorStateListItem_android_lStar that androidx.core reads still exists
    #  - <attr name="android:x" format="..."/> is a redefinition for aapt v1 -> drop the format
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  - layouts that name a sibling by @id/x before any @+id/x defines it: aapt v1 wants @+id
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done

rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/classes/module-info.class"

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -A "$BASE/src/main/assets" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$packages" \
  -F "$OUT/resources.ap_"
# The manifest's own permission makes aapt write a Manifest class; src/main/java holds the app's.
rm -f "$GEN/com/sytenia/mactive/Manifest.java"
