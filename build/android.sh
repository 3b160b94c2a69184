#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aar (classes.jar into the class path, res/ into aapt), then links the app's resources
# with theirs through Debian's aapt, which writes R for the app and each library package and packs
# the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res -S stubs/qmui/res)
pkgs=()
mkdir -p "$t/classes" "$t/test-classes/com/android/tools"
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  # Robolectric's own AARs (androidx.test) go on the test class path only.
  case $aar in */androidx.test.*) out=test-classes ;; *) out=classes ;; esac
  (cd "$t/$out" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$t/aapt" "$t/generated-sources/r" && mkdir -p "$t/aapt" "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" \
  -J "$t/aapt" --extra-packages "$extra" -F "$t/resources.ap_"
# Only R.java: the committed Manifest.java stays the app's one.
(cd "$t/aapt" && find . -name R.java -exec cp --parents {} "$t/generated-sources/r" \;)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.xx.piggyep
PROPS
