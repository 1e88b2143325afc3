#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt (Android 10's aapt 1): writes R for the app and
# for every AAR package, the resource APK, and the Robolectric test config that loads that APK.
# Usage: aapt.sh <src/main> <unpacked AARs dir> <target dir>
set -euo pipefail
main=$1 aars=$2 out=$3
res=$out/aar-res gen=$out/generated-sources/r
rm -rf "$res" "$gen" && mkdir -p "$res" "$gen"
args=() pkgs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$res/$name"
  # aapt 1 rejects <id name="x"/> in values files.
  find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  args+=(-S "$res/$name")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.apk" -J "$gen" --extra-packages "$extra"
cfg=$out/generated-test-resources/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.quasavio.taksojuht.ee
PROPS
