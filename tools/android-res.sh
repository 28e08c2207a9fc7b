#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin): unpacks the AndroidX AARs, puts their classes.jar on the
# class path, and runs Debian's aapt over src/main/res and the AARs' resources. It writes the
# resource APK that Robolectric loads (target/resources.ap_) and the R classes of the SDK and of
# each AAR package. The app's own com.zalbeza.kb.R is given; res/values/public.xml pins its ids.
set -euo pipefail
target=$1 src=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "needs Debian's aapt and android-framework-res"; exit 1; }
unpack() { # unpacks each AAR of $1 into target/aar/x/NAME and its classes into $2
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/x/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 reads an id as <item type="id">, not the <id> tag of newer tools.
    [ -d "$dir/res/values" ] && sed -i 's/<id name=/<item type="id" name=/' "$dir/res/values/values.xml"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  done
  return 0
}
unpack main "$target/classes"
unpack test "$target/test-classes"
res=(-S "$base/src/main/res") packages=(com.torrora.android.sdk)
for dir in "$target"/aar/x/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$src" "$target/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" "${res[@]}" "${assets[@]}" -J "$target/r" --custom-package R \
  -F "$target/resources.ap_"
# Every package's R holds all the ids of the one APK, so one generated R serves each package.
for p in "${packages[@]}"; do
  mkdir -p "$src/${p//.//}"
  sed "s/^package R;/package $p;/" "$target/r/R.java" > "$src/${p//.//}/R.java"
done
