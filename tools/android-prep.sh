#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# the AAR dependencies to target/aar/*.aar (compile/runtime) and target/aar-test/*.aar (test only).
# 1. unzips every AAR; its classes.jar (+ libs/*.jar) goes into target/classes (test AARs: target/test-classes)
# 2. aapt (Debian packages aapt + android-framework-res, API 29):
#    R.java for the app and for every AAR package -> target/generated-sources/r (compile source root)
#    binary resource apk -> target/resources.ap_ (Robolectric reads it via com/android/tools/test_config.properties)
set -euo pipefail
base=$1; t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
explode() { # $1 = dir with *.aar, $2 = classes output dir
  for a in "$1"/*.aar; do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  done; return 0; }
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
explode "$t/aar" "$t/classes"
[ -d "$t/aar-test" ] && explode "$t/aar-test" "$t/test-classes"
libres=(); pkgs=()
for a in "$t"/aar/*.aar; do d=${a%.aar}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then  # AARs without resources need no R class
    libres+=("$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# AAR values were written for aapt2; aapt (v1) rejects the <id name=".."/> shorthand and
# re-declared formats on android: attrs inside <declare-styleable>. Rewrite both.
find "${libres[@]}" -path '*/values*/*.xml' -exec sed -E -i \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
# aapt (v1) does not allow forward references to ids declared later with @+id: declare them at use.
find "${libres[@]}" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
res=(-S "$base/src/main/res"); for r in "${libres[@]}"; do res+=(-S "$r"); done  # first -S wins on duplicates
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
