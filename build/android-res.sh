#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:build-classpath has written the ordered lists of AAR files:
#   target/aar/main.cp  AARs of scope compile+runtime   (':'-separated, Maven resolution order)
#   target/aar/test.cp  AARs of every scope, tests included
# It
#   1. explodes every AAR into target/aar/x/<name>/
#   2. unpacks classes.jar (+ libs/*.jar) of main AARs into target/classes, of test-only AARs
#      into target/test-classes (Maven cannot put an .aar on a class path itself)
#   3. runs Debian's aapt v1 over the app's res/ plus every AAR's res/ (app first = app wins)
#      -> target/generated-sources/r/**/R.java for the app package and every library package
#      -> target/aapt/resources.ap_ (resources.arsc + compiled XML), loaded by Robolectric
#   4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
cd "$BASE"
T=${2:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
APP_ASSETS=src/main/assets
GEN=$T/generated-sources/r
OUT=$T/aapt

command -v "$AAPT" >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(split $T/aar/main.cp)
mapfile -t ALL < <(split $T/aar/test.cp)

declare -A IS_MAIN=()
for a in "${MAIN[@]}"; do IS_MAIN["$a"]=1; done

# unpack a jar into a class dir; META-INF/services files are appended, not overwritten
unpack_jar() {
  local jar=$1 dest=$2 tmp
  unzip -qqo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/services/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>&1 | grep -v 'excluded filename not matched' >&2 || true
  if unzip -Z1 "$jar" 2>/dev/null | grep -q '^META-INF/services/.'; then
    tmp=$(mktemp -d)
    unzip -qo "$jar" 'META-INF/services/*' -d "$tmp"
    mkdir -p "$dest/META-INF/services"
    for s in "$tmp"/META-INF/services/*; do cat "$s" >> "$dest/META-INF/services/$(basename "$s")"; echo >> "$dest/META-INF/services/$(basename "$s")"; done
    rm -rf "$tmp"
  fi
}

# aapt v1 rejects some aapt2-era syntax found in AAR values: rewrite it in the exploded copy
#  - <id name="x"/>                        -> <item type="id" name="x"/>
#  - <attr name="android:x" format="..."/> inside declare-styleable -> drop the format
#  - <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
#  - @id/x used before the @+id/x that defines it (aapt2 allows it) -> declare every @+id of
#    the AAR's layouts/menus/xml in res/values/aapt1-ids.xml
sanitize_res() {
  local r=$1/res
  [ -d "$r" ] || return 0
  # Debian's framework-res.apk is API 29: resources for API 30+ (values-v31 ...) name framework
  # resources it lacks (@android:color/system_*); drop them, the lower-API fallbacks remain
  find "$r" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name=)}{<item type="id"$1}g;
    s{<dimen\s+name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{(<attr\b[^>]*>)}{ my $t=$1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge;'
  declare_ids "$r" "$r/values/aapt1-ids.xml"
}

# write <item type="id"> for every @+id/x of res dir $1 not yet declared in its values, to file $2
declare_ids() {
  local r=$1 out=$2 ids declared
  ids=$(find "$r" -name '*.xml' ! -path '*/values*' -print0 | { xargs -0 -r grep -ho '@+id/[A-Za-z0-9_.]*' || true; } | sed 's|@+id/||' | sort -u)
  [ -n "$ids" ] || return 0
  declared=$(find "$r" -path '*/values*' -name '*.xml' ! -name 'aapt1-ids.xml' -print0 | { xargs -0 -r grep -ho '<item[^>]*type="id"[^>]*>' || true; } | { grep -o 'name="[^"]*"' || true; } | sed 's/name="//; s/"//' | sort -u)
  mkdir -p "$(dirname "$out")"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    comm -23 <(echo "$ids") <(echo "$declared") | sed 's|.*|    <item type="id" name="&"/>|'
    echo '</resources>'; } > "$out"
}

# a changed AAR list (new versions) leaves stale library classes behind: start those dirs afresh
if ! cmp -s $T/aar/test.cp $T/aar/test.cp.last 2>/dev/null; then
  rm -rf $T/classes $T/test-classes
fi
mkdir -p $T/aar/x $T/classes $T/test-classes $GEN $OUT
RES_ARGS=() ; LIBR=()
for aar in "${ALL[@]}"; do
  # <last group segment>.<artifact>-<version>: androidx.core:core and androidx.test:core differ
  name=$(echo "$aar" | awk -F/ '{print $(NF-3) "." $(NF-2) "-" $(NF-1)}')
  d=$T/aar/x/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; sanitize_res "$d"; touch "$d/.done"
  fi
  if [ -n "${IS_MAIN[$aar]:-}" ]; then dest=$T/classes; else dest=$T/test-classes; fi
  if [ ! -f "$dest/.aar-$name" ]; then
    [ -f "$d/classes.jar" ] && unpack_jar "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unpack_jar "$j" "$dest"; done
    touch "$dest/.aar-$name"
  fi
  [ -n "${IS_MAIN[$aar]:-}" ] || continue
  has_res=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  [ -n "$has_res" ] && RES_ARGS+=(-S "$d/res")
  # an R class for the library's package if it has resources or its R.txt names any
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//; s/"//')
    [ -n "$pkg" ] && LIBR+=("$pkg=$( [ -f "$d/R.txt" ] && echo "$d/R.txt")")
  fi
done

ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | sed 's/package="//; s/"//')

# up to date? (no app resource, manifest, AAR list or build script newer than the last output)
if [ -f "$OUT/resources.ap_" ] && [ -f "$GEN/${APP_PKG//.//}/R.java" ] && cmp -s $T/aar/test.cp $T/aar/test.cp.last \
   && [ -z "$(find "$APP_RES" "$MANIFEST" $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") build -newer "$OUT/resources.ap_" -print -quit)" ]; then
  echo "android-res.sh: resources up to date"
  exit 0
fi

rm -rf "$GEN"; mkdir -p "$GEN"
# the app's own layouts may also use @id/x before @+id/x: declare them in an extra res dir
rm -rf "$OUT/app-ids"; declare_ids "$APP_RES" "$OUT/app-ids/values/ids.xml"
[ -d "$OUT/app-ids" ] && RES_ARGS=(-S "$OUT/app-ids" "${RES_ARGS[@]}")
# app res first: on a name clash the first -S wins (the app overrides its libraries)
CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" -I "$FRAMEWORK"
  -S "$APP_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -J "$GEN" --output-text-symbols "$OUT"
  -F "$OUT/resources.ap_")
printf '%q ' "${CMD[@]}" > "$OUT/aapt.cmd"
if ! "${CMD[@]}" > "$OUT/aapt.log" 2>&1; then
  echo "android-res.sh: aapt failed: $(cat "$OUT/aapt.cmd")" >&2
  grep -v '^nothing matches overlay file' "$OUT/aapt.log" >&2
  exit 1
fi
# R classes of the libraries' packages (library code reads e.g. androidx.appcompat.R$styleable)
java "$BASE/build/GenLibR.java" "$OUT/R.txt" "$GEN" $(printf '%s\n' "${LIBR[@]}" | grep -v "^$APP_PKG=") \
  2> "$OUT/genlibr.log" | sed 's/$/ (details: target\/aapt\/genlibr.log)/'

# Robolectric (binary resources mode) reads this from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$BASE/$MANIFEST
android_resource_apk=$(cd "$OUT" && pwd)/resources.ap_
android_custom_package=$APP_PKG
EOF
cp $T/aar/test.cp $T/aar/test.cp.last
echo "android-res.sh: ${#ALL[@]} AARs, $(( ${#RES_ARGS[@]} / 2 + 1 )) res dirs -> $OUT/resources.ap_"
