#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Args: <basedir> <build directory>
# Reads target/aars.txt and target/aars-test.txt (AAR paths, written by maven-dependency-plugin build-classpath):
#  - unzips each AAR under target/aar/; its classes.jar (+ libs/*.jar) go into target/classes
#    (test-only AARs: target/test-classes), so javac, kotlinc and surefire see them
#  - runs aapt over src/main/res + every AAR's res: the app's R.java -> target/generated-sources/r,
#    resource apk -> target/resources.ap_; then one R.java per AAR package holding only the symbols of
#    that AAR's R.txt, with the app's final ids (as the Android Gradle plugin does)
#  - writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt not found: run scripts/install-build-deps.sh" >&2; exit 1; }
base=$(cd "$1" && pwd); target=$2
ex=$target/aar; gen=$target/generated-sources/r; apk=$target/resources.ap_
mkdir -p "$ex" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # <aar> <classes dir>; prints the unpacked directory
  local f=$1 d
  d=$ex/$(basename "$f" .aar)-$(echo "$f" | cksum | cut -d' ' -f1)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qq -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      x=(); if [ -n "$(unzip -Z1 "$j" 'META-INF/*' 2>/dev/null)" ]; then x=(-x 'META-INF/*'); fi
      unzip -qq -o "$j" "${x[@]}" -d "$2"
    done
    if [ -d "$d/res" ]; then # aapt 1 quirks, fixed on the unpacked copy:
      # no <id name=".."/> shorthand; no format= on android: attrs inside declare-styleable
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      # an @id/x used before the @+id/x that declares it
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  echo "$d"
}

aars=$(tr ':' '\n' < "$target/aars.txt" | grep '\.aar$' || true)
res_args=(); declare -A rtxt=()
for f in $aars; do
  d=$(unpack "$f" "$target/classes")
  # the old support library (classes only, for slidinguppanel) redefines androidx core's attrs: leave its res out
  case $(basename "$f") in support-*) ;; *)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi ;;
  esac
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    rtxt[$pkg]="${rtxt[$pkg]:-} $d/R.txt"
  fi
done
for f in $(tr ':' '\n' < "$target/aars-test.txt" | grep '\.aar$' || true); do
  echo "$aars" | grep -qxF "$f" || unpack "$f" "$target/test-classes" >/dev/null
done

cfg=$target/test-classes/com/android/tools/test_config.properties
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$apk" > "$cfg.new"
if cmp -s "$cfg.new" "$cfg"; then rm "$cfg.new"; else mv "$cfg.new" "$cfg"; fi

# same AARs and no newer resource/manifest/script since the last run: keep R.java as is (javac can skip)
if [ -f "$apk" ] && cmp -s "$target/aars.txt" "$target/aapt/aars.txt" && [ -z "$(find "$base/src/main/res" \
     "$base/src/main/AndroidManifest.xml" "$0" $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets") \
     -newer "$apk" | head -1)" ]; then
  exit 0
fi

assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
rm -rf "$gen" "$target/aapt"; mkdir -p "$gen" "$target/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" --output-text-symbols "$target/aapt" \
  -F "$apk"

for pkg in "${!rtxt[@]}"; do
  out=$gen/${pkg//.//}; mkdir -p "$out"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; t[k] = $1; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3 }
    (k in val) && !(k in done) {
      done[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " t[k] " " $3 " = " val[k] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
      print "}"
    }' "$target/aapt/R.txt" ${rtxt[$pkg]} > "$out/R.java"
done
cp "$target/aars.txt" "$target/aapt/aars.txt"
