#!/usr/bin/env bash
# Maven runs this before compiling. It unpacks the AARs that copy-dependencies put in target/aars
# (the app's) and target/test-aars (the tests'): their classes join the class paths and their res
# join the app's. aapt then makes R for the app and for each library package, and
# target/resources.apk with the res and the assets, which Robolectric loads.
set -eu
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=$t/classes
    if [[ $aar == $t/test-aars/* ]]; then classes=$t/test-aar-classes; fi
    if [[ -f $dir/classes.jar ]]; then unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
    if [[ -d $dir/res ]]; then
        # aapt v1 takes <item type="id" name="x"/> where aapt2 also takes <id name="x"/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.apk
