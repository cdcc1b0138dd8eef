#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes in target/classes, and makes R and the resources apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt (v1) reads ids only in their <item type="id"> form.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.apk
