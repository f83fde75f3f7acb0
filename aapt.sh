#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars and target/test-aars,
# puts their classes on the class path and runs Debian's aapt over the app's res and theirs, making R and target/resources.ap_.
set -e
top=$(cd "$(dirname "$0")" && pwd)
cd "$top"
res=(-S src/main/res)
pkgs=()
unpack() { # $1: folder of .aar files, $2: folder their classes go to
    mkdir -p "$2"
    for aar in "$top"/target/$1/*.aar; do
        [ -f "$aar" ] || continue
        dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$top/$dir"/classes.jar "$top/$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        [ "$1" = aars ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
}
unpack aars "$top/target/classes"
unpack test-aars "$top/target/test-classes"
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
