#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) into target/classes and links
# the app's resources with Debian's aapt: R.java for the app and each AAR package, and the
# resource table Robolectric loads (target/resources.ap_), with the assets.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars="$target/aars"
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" \
  "$target/assets/fonts"
# The fonts the app loads are copies of Debian's DejaVu fonts (fonts-dejavu-core) under their names.
dejavu=/usr/share/fonts/truetype/dejavu
cp "$dejavu/DejaVuSans-Bold.ttf" "$target/assets/fonts/Lato-Bold.ttf"
cp "$dejavu/DejaVuSans.ttf" "$target/assets/fonts/Lato-Regular.ttf"
cp "$dejavu/DejaVuSansCondensed-Bold.ttf" "$target/assets/fonts/Montserrat-Bold.ttf"
cp "$dejavu/DejaVuSansCondensed.ttf" "$target/assets/fonts/Montserrat-Regular.ttf"
res_args=()
packages=()
n=0
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  n=$((n + 1))
  dir="$aars/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
