#!/usr/bin/env bash
# Build step (maven-antrun-plugin, generate-sources): unpacks the AARs that Maven copied into
# target/aar-main and target/aar-test, puts their classes on the class paths, and makes R and
# target/resources.ap_ with Debian's aapt, the app's res/ first.
set -eu
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() packages=()
for scope in main test; do
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  for aar in "$t/aar-$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$t/aar-main/$name.aar" ] && continue
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$scope" = main ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
