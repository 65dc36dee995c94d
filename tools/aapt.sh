#!/usr/bin/env bash
# Unpacks each Android library (AAR, copied to target/aar by the build): its classes go to
# target/classes, on the class path; its res/ and manifest stay in target/aar/<name>/.
# Then generates R (for the app, the other packages the code imports R from, and each Android
# library) and the resource apk that Robolectric loads, with Debian's aapt. Run by pom.xml.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  fi
done
res_args=(-S "$root/src/main/res")
pkgs=(com.ysshishizhushou.cufukc com.elrebex.m_common)
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=$root/src/main/assets
asset_args=(); if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.elrebex.diary
PROPS
