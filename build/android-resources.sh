#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR libraries onto the class paths, renames the
# android.arch classes back from androidx, and runs aapt for R.java and the resource APK Robolectric reads.
# Usage: android-resources.sh TARGET_DIR
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
test_classes=$target/test-classes
exploded=$target/exploded-aars
mkdir -p "$classes" "$test_classes" "$exploded" "$target/generated-sources/r"

unpack() { # unzip that treats "nothing matched" (11) as success
  unzip -qo "$@" || [ $? -eq 11 ]
}
explode() { # AAR → its folder; classes.jar and libs/*.jar into the given classes folder
  local aar=$1 into=$2 dir=$exploded/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unpack "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unpack "$jar" -d "$into" -x 'META-INF/*'
  done
  return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  explode "$aar" "$classes"
  dir=$exploded/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && explode "$aar" "$test_classes"
done

arch=$target/arch
arch_jars=("$arch"/lifecycle-common.jar "$arch"/core-common.jar)
for aar in "$arch"/*.aar; do
  name=$(basename "$aar" .aar)
  unpack "$aar" classes.jar -d "$arch/$name"
  arch_jars+=("$arch/$name/classes.jar")
done
java -cp "$arch/asm.jar:$arch/asm-commons.jar" "$base/build/Remap.java" "$classes" "${arch_jars[@]}"

IFS=: extra="${packages[*]}"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
