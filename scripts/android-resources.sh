#!/usr/bin/env bash
# Run by Maven (generate-sources, see pom.xml) after maven-dependency-plugin copied
# every resolved AAR to target/aars. It
#  1. copies src/main/java, less the files of the pom's exclude list (app.excluded),
#     to target/app-src, the source root both compilers read;
#  2. unpacks each AAR into target/aar/<name>/ and its classes.jar (+ libs/*.jar)
#     into target/classes, so javac, kotlinc and Surefire/Robolectric see them;
#  3. compiles src/main/res plus every AAR's res/ with aapt: R.java for the app
#     package, for com.katesharmaofficial and for each library package, and the
#     resources APK Robolectric loads;
#  4. writes com/android/tools/test_config.properties on the test class path.
# Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=com.jaltanex.katesharma
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/app-src"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

cp -r src/main/java "$T/app-src"
for f in ${1:-}; do rm -f "$T/app-src/$f"; done

res=(-S src/main/res)          # the app's res first: it wins over library resources
pkgs=(com.katesharmaofficial)
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
