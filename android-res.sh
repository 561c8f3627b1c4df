#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): unpacks the AARs that
# maven-dependency-plugin listed in <target>/aars.txt, puts the classes of the compile ones into
# <target>/classes and of the test ones into <target>/test-aar-classes, then has Debian's aapt
# pack src/main/res with the AARs' res into <target>/resources.ap_ and write R for the app and
# for every library package into <target>/generated-sources/r.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aars"
mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res_args=()
packages=()
while read -r line; do
  file="${line##*:}"
  file="${file%% *}"
  scope="$(echo "$line" | awk -F: '{print $5}')"
  name="$(basename "$file" .aar)"
  dir="$aars/$name"
  rm -rf "$dir"
  unzip -q -o "$file" -d "$dir"
  if [ "$scope" = "test" ]; then
    classes="$target/test-aar-classes"
  else
    classes="$target/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
done < <(grep -E '\.aar' "$target/aars.txt")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
