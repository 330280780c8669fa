#!/usr/bin/env bash
# Prepares an Android app module for a plain Maven (JVM) build. Run by exec-maven-plugin in generate-sources.
#  1. copies src/main/java to target/src-main, minus the files listed in build/excluded-sources.txt
#  2. unpacks the AARs listed in target/aar-list.txt (written by maven-dependency-plugin build-classpath)
#     into target/aars/NAME/ and makes their res/ digestible for aapt v1 (build/aar-res-fix.pl)
#  3. puts their classes.jar and libs/*.jar into target/classes (on every class path: kotlinc, javac, surefire)
#  4. framework attrs used by the AARs but missing from Debian's framework-res.apk (API 29; e.g. lStar)
#     go into target/android/framework-extra.apk, with their real ids read from the android-all jar
#  5. links the app's and the AARs' resources with Debian's aapt (v1): target/android/resources.ap_,
#     the app's R.java and R.txt, then one R.java per AAR package (build/gen-lib-r.pl)
# usage: android-prep.sh BASEDIR BUILDDIR ANDROID_ALL_JAR
set -euo pipefail
base=$1
out=$2
android_all=$3
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$out/aars
gen=$out/generated-sources/r
src=$out/src-main
and=$out/android

for tool in aapt jar javap perl python3; do command -v $tool >/dev/null || { echo "android-prep: $tool not found (apt-get install aapt android-framework-res)" >&2; exit 1; }; done
[ -f "$framework" ] || { echo "android-prep: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

# 1. sources minus the excluded list
rm -rf "$src"; mkdir -p "$src"
cp -r "$base/src/main/java/." "$src/"
if [ -f "$base/build/excluded-sources.txt" ]; then
  while IFS= read -r f; do
    f=${f%%#*}; f=$(echo "$f" | xargs)
    [ -n "$f" ] || continue
    rm -f "$src/$f"
  done < "$base/build/excluded-sources.txt"
fi

# 2. unpack the AARs of the resolved dependency graph
mkdir -p "$aars" "$and"
tr ':' '\n' < "$out/aar-list.txt" | grep -v '^$' > "$out/aar-files.txt" || true
keep=()
while IFS= read -r a; do
  n=$(basename "$a" .aar); keep+=("$n")
  d="$aars/$n"
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    if [ -d "$d/res" ]; then perl "$base/build/aar-res-fix.pl" "$d/res"; fi
    touch "$d/.done"
  fi
done < "$out/aar-files.txt"
for d in "$aars"/*/; do   # drop AARs no longer in the graph
  n=$(basename "$d"); printf '%s\n' "${keep[@]}" | grep -qx "$n" || rm -rf "$d"
done

# 3. AAR classes into target/classes
mkdir -p "$out/classes"
shopt -s nullglob
for n in "${keep[@]}"; do
  for j in "$aars/$n"/classes.jar "$aars/$n"/libs/*.jar; do (cd "$out/classes" && jar xf "$j"); done
done
rm -f "$out/classes/META-INF/MANIFEST.MF"

# 4. framework attrs missing from framework-res.apk
res=(-S "$base/src/main/res")
for n in "${keep[@]}"; do [ -d "$aars/$n/res" ] && res+=(-S "$aars/$n/res"); done
aapt dump resources "$framework" 2>/dev/null \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z_0-9]*\):.*/\1/p' | sort -u > "$and/framework-attrs.txt"
grep -rhoE '(name="android:[A-Za-z_0-9]+"|android:[A-Za-z_0-9]+=)' "$base/src/main/res" "$aars"/*/res 2>/dev/null \
  | sed -E 's/name="android:([^"]+)"/\1/; s/android:([^=]+)=/\1/' | sort -u > "$and/used-attrs.txt"
comm -23 "$and/used-attrs.txt" "$and/framework-attrs.txt" > "$and/missing-attrs.txt"
includes=(-I "$framework")
if [ -s "$and/missing-attrs.txt" ]; then
  x=$and/framework-extra; rm -rf "$x"; mkdir -p "$x/res/values" "$x/cls"
  (cd "$x/cls" && jar xf "$android_all" 'android/R$attr.class')
  javap -constants -cp "$x/cls" 'android.R$attr' > "$x/R-attr.txt"
  { echo '<resources>'
    while IFS= read -r a; do
      id=$(sed -n "s/.* int $a = \([0-9]*\);/\1/p" "$x/R-attr.txt")
      [ -n "$id" ] || { echo "android-prep: android:attr/$a is neither in $framework nor in $android_all" >&2; exit 1; }
      printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$a" "$id"
    done < "$and/missing-attrs.txt"
    echo '</resources>'; } > "$x/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$x/AndroidManifest.xml"
  aapt package -f -x -M "$x/AndroidManifest.xml" -S "$x/res" -F "$and/framework-extra.apk"
  includes+=(-I "$and/framework-extra.apk")
  echo "android-prep: framework attrs from android-all: $(paste -sd' ' "$and/missing-attrs.txt")"
fi

# 5. link
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
echo "android-prep: aapt package ... ${#res[@]} -S args"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${includes[@]}" "${res[@]}" "${assets[@]}" \
  -J "$gen" --output-text-symbols "$and" \
  -F "$and/resources.ap_" 2> >(grep -vE 'is beyond type entryCount|entry count inconsistent' >&2)
# aapt v1 wants attr as the first type (0x7f01) but the code's anim literals are 0x7f01xxxx:
# public.xml pins the anims at 0x7f02xxxx and the two type ids are swapped after the link
python3 "$base/build/swap-res-types.py" 1 2 "$and/resources.ap_" "$and/R.txt" "$gen"
for n in "${keep[@]}"; do
  d=$aars/$n
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && perl "$base/build/gen-lib-r.pl" "$and/R.txt" "$d/R.txt" "$p" "$gen"
done
# the project's own second package (com.priberix.wms.loadmore) reads its resources through its own R
perl "$base/build/gen-lib-r.pl" "$and/R.txt" "$base/build/loadmore-R.txt" com.priberix.wms.loadmore "$gen"
echo "android-prep: done"
