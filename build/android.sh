#!/usr/bin/env bash
# Maven's generate-sources step for this Android build: puts every AAR's classes on the class path,
# links the app's resources with the AARs' through Debian's aapt into the R classes and a resources
# apk for Robolectric, and prepares the feed stand-in's host names and certificate.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/feed"
res=(-S "$base/src/main/res")
pkgs=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/classes"; fi
  if [ -d "$aar/res" ]; then
    # Debian's aapt rejects <id name="X"/> in values files; <item type="id" name="X"/> means the same.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$aar/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=net.gallatia.laprimitiva
PROPS
hosts="apps.lottery-feed.example apps.lottery.example apps.example data.example register.example"
echo "127.0.0.1 $hosts" > "$target/feed/hosts"
if [ ! -f "$target/feed/feed.p12" ]; then
  keytool -genkeypair -alias feed -keyalg RSA -validity 3650 -dname CN=feed -storetype PKCS12 \
    -ext "SAN=$(echo "$hosts" | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')" \
    -keystore "$target/feed/feed.p12" -storepass feedpass -keypass feedpass 2>/dev/null
fi
