#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AAR dependencies on the class path, then
# compiles and links src/main/res with the AARs' resources by Debian's aapt2 into
# target/android/resources.ap_, generating R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
# Nothing to do when the linked resources are newer than every input.
if [ -f "$A/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml "$0" -newer "$A/resources.ap_" | head -1)" ]; then
  exit 0
fi
rm -rf "$A" "$T/generated-sources/r"
mkdir -p "$A/flat" "$A/fw/res/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# The old framework lacks android:attr/lStar, which androidx.core uses: a tiny extra framework
# package declares it with its real id.
cat > "$A/fw/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$A/fw/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -x -f -M "$A/fw/AndroidManifest.xml" -S "$A/fw/res" -F "$A/fw-extra.apk"

packages=()
libs=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$A/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out=$T/test-classes
  [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$A/flat/$name.zip"
    libs+=(-R "$A/flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt2 compile --dir src/main/res -o "$A/flat/app.zip"
aapt2 link -I "$FW" -I "$A/fw-extra.apk" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$A/resources.ap_" "${libs[@]}" -R "$A/flat/app.zip"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=com.belsator.sensorsimulator
PROPS
