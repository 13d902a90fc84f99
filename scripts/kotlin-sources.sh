#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Args: <basedir> <build directory>
# Keeps pom.xml's one <excludes> list (maven-compiler-plugin) in force for kotlinc too:
#  - <build directory>/kotlin-src/: a symlink to each .kt file under src/main/java that is not on the
#    list (same relative path); kotlin-maven-plugin compiles this directory
#  - <build directory>/kotlin-sources.txt: an argfile naming each .java file under src/main/java that
#    is not on the list; kotlinc reads them for the Java types the .kt files use
set -euo pipefail
base=$(cd "$1" && pwd); target=$2; src=$base/src/main/java
mkdir -p "$target"
excluded=$(sed -n 's:.*<exclude>\(.*\.\(java\|kt\)\)</exclude>.*:\1:p' "$base/pom.xml")
files=$(cd "$src" && find . \( -name '*.kt' -o -name '*.java' \) | sed 's:^\./::' | sort \
  | grep -vxF -f <(printf '%s\n' "$excluded") || true)

rm -rf "$target/kotlin-src"; mkdir -p "$target/kotlin-src"
for f in $(printf '%s\n' "$files" | grep '\.kt$' || true); do
  mkdir -p "$target/kotlin-src/$(dirname "$f")"
  ln -s "$src/$f" "$target/kotlin-src/$f"
done
printf '%s\n' "$files" | grep '\.java$' | sed "s:^:$src/:" > "$target/kotlin-sources.txt"
