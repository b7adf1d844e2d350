#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied: classes.jar and libs/*.jar into
# target/classes, res/ and AndroidManifest.xml into target/aar/<name>/ (patched so that Debian's
# aapt reads them), and the test AARs' classes into target/test-aar/<name>.jar.
set -e
target="$1"
rm -rf "$target/aar" "$target/test-aar"
mkdir -p "$target/classes" "$target/aar" "$target/test-aar"
for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    for j in "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*' 'module-info.class'
    done
    rm -rf "$dir/classes.jar" "$dir/libs"
    if [ -d "$dir/res" ]; then
        # <id name="x"/> as <item type="id">, and no format on redeclared android: attributes
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    else
        rm -rf "$dir"
    fi
done
# every @+id/ of the libraries declared once, for forward @id/ references
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$target/aar" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$target/aar-ids.xml"
mkdir -p "$target/aar-ids/values" && mv "$target/aar-ids.xml" "$target/aar-ids/values/ids.xml"
for f in "$target"/test-aar-files/*.aar; do
    [ -f "$f" ] && unzip -q -p "$f" classes.jar > "$target/test-aar/$(basename "$f" .aar).jar"
done
exit 0
