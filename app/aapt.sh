#!/bin/bash
# Links the app's resources with those of every AAR (Debian's aapt against API 29's framework),
# writing the R classes of the app and of each library package, target/resources.ap_ for
# Robolectric, and the test_config.properties that points Robolectric at it.
set -e
app="$1"; root="$app/.."; target="$app/target"; aars="$root/libs/target/aar"
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/test-config/com/android/tools"
res=(-S "$root/src/main/res")
packages="br.com.voceqpad.dicunto:com.torromex.flowsensesdk"
for d in "$aars"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
res+=(-S "$root/libs/target/aar-ids")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
# javadoc in the generated R files only slows javac down
find "$gen" -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" \
    > "$target/test-config/com/android/tools/test_config.properties"
