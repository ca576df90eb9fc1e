#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs copied by Maven into <build>/aar, jetifies album (old support library),
# puts each classes.jar into <build>/classes (test-only AARs into <build>/test-classes), then runs Debian's aapt to make
# R for every package and the resource package that Robolectric reads. Usage: android-resources.sh <build dir>
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
U=$B/aar-unpacked
mkdir -p "$U" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"

unpack() { # aar, classes folder
  local name d
  name=$(basename "$1" .aar); d=$U/$name
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$1")
  [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  # aapt1 does not know aapt2's <id name="x"/> shorthand, nor a format on a framework attr
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}

if [ ! -f "$U/.done" ] || [ -n "$(find "$B/aar" -newer "$U/.done" -name '*.aar')" ]; then
  for old in album mediascanner; do
    if [ -f "$B/aar/$old.aar" ]; then
      java -cp "$(cat "$B/jetifier.classpath")" -Xlog:disable "$ROOT/scripts/Jetify.java" "$B/aar/$old.aar" "$B/aar/$old-jetified.aar"
      [ -f "$B/aar/$old-jetified.aar" ] && mv "$B/aar/$old-jetified.aar" "$B/aar/$old.aar"
    fi
  done
  for aar in "$B"/aar/*.aar; do unpack "$aar" "$B/classes"; done
  for aar in "$B"/aar-test/*.aar; do
    [ -f "$B/aar/$(basename "$aar")" ] || unpack "$aar" "$B/test-classes"
  done
  touch "$U/.done"
fi

res=(-S "$ROOT/src/main/res")
pkgs=(com.bradebex.eduer com.bradebex.tuoeryouLib)
for d in "$U"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
PROPS

# the native encoder stand-in (stubs/native) for mp3Builder
if [ -f "$ROOT/stubs/native/build.sh" ]; then bash "$ROOT/stubs/native/build.sh" "$B/native"; fi
