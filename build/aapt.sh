#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes, its res
# is compiled with the app's by Debian's aapt, which writes R for the app and every library.
set -euo pipefail
out=target/aar-unpacked
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # Old aapt wants <item type="id"> where newer AARs write <id>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
