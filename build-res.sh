#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks each AAR (its classes into target/classes), makes R
# and the resource apk with Debian's aapt, and tells Robolectric where they are.
# Arguments: the AAR folder, the classes folder, the R source folder, the target folder and the
# test classes folder.
set -eu
aars=$1 classes=$2 rdir=$3 target=$4 testclasses=$5
mkdir -p "$classes" "$rdir"
res= pkgs=
for aar in "$aars"/*/*.aar; do
  d=$(dirname "$aar")
  (cd "$d" && jar xf "$(basename "$aar")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
  done
  [ -d "$d/res" ] || continue
  # aapt v1 does not know the aapt2-only <id name=".."/> tag
  sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml 2>/dev/null || true
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J "$rdir" -F "$target/resources.ap_"
mkdir -p "$testclasses/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" sysatec.trainlocation.traintracker.trainpnr \
  > "$testclasses/com/android/tools/test_config.properties"
