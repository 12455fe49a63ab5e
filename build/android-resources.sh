#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each unpacked AAR's classes on the class
# path (target/classes), runs Debian's aapt over the app's and the AARs' resources to make R for
# the app and every library package plus the resource package, and writes Robolectric's config.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"

# each AAR unpacked into a folder of its own, again when a new version was copied over it
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" "$aars/.$(basename "$dir").unpacked"
    unzip -qo "$aar" -d "$dir"
  fi
done

res_args=()
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ] && [ ! -f "$target/aars/.$name.unpacked" ]; then
    unzip -qo "$dir/classes.jar" -x "META-INF/*" -d "$classes" >/dev/null 2>&1 || true
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -x 'META-INF/*' -d "$classes"; done
    touch "$target/aars/.$name.unpacked"
  fi
  # support-compat's resources clash with androidx core's: its classes only
  [ "$name" = support-compat ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/app.ap_" --extra-packages "$extra"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=destiny.photocollagemaker
PROPS
