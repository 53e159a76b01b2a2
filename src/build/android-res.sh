#!/usr/bin/env bash
# Unzips each AAR that Maven copied, puts its classes on the class path (main or test output)
# and makes R and the resource apk with Debian's aapt from the app's res and every AAR's res.
# Arguments: aar folder, classes folder, test classes folder, generated sources folder, target folder
set -e
aars=$1 classes=$2 testclasses=$3 gen=$4 target=$5
top=$PWD
mkdir -p "$classes" "$testclasses" "$gen"
res=() pkgs=(wb nativead res)
cd "$aars"
for d in */; do
  d=${d%/}
  [ -d "$d/x" ] || unzip -qo "$d"/*.aar -d "$d/x"
  out=$classes; [ "$d" = monitor-aar ] && out=$testclasses
  unzip -qo "$d/x/classes.jar" -d "$out"
  for j in "$d"/x/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  if [ -d "$d/x/res" ] && [ "$out" = "$classes" ]; then
    find "$d/x/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$PWD/$d/x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/x/AndroidManifest.xml" | head -1)")
  fi
done
cd "$top"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
