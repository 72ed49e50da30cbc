#!/usr/bin/env bash
# Plays the Android build's resource step (no Android SDK here): runs Debian's aapt over the app's
# res/ and the AARs' res/, writing R for the app and for every library package that reads its own
# R, the resource package Robolectric loads, BuildConfig, and Robolectric's test_config.
set -euo pipefail
shopt -s nullglob
root=$1
app=$root/app
target=$app/target
gen=$target/generated-sources/aapt
manifest=$app/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
rm -rf "$gen" "$target/aar-res"
mkdir -p "$gen/${pkg//.//}" "$target/aar-res" "$target/test-classes/com/android/tools"

resargs=(-S "$app/src/main/res")
packages=()
for dir in "$root"/libs-main/target/aar/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor android:lStar (API 29)
    cp -r "$dir/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e '/name="android:lStar"/d' -e 's/ android:lStar="[^"]*"//g' {} +
    resargs+=(-S "$target/aar-res/$name")
  fi
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$pkg" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$gen/${pkg//.//}/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
    public static final String APPLICATION_ID = "$pkg";
}
JAVA

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
