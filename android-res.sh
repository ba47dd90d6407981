#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and links the app's and their resources
# with Debian's aapt into R classes and the resource apk that Robolectric reads.
set -e
T=target; X=$T/aar/x
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/generated-sources/r
S=; P=
for a in $T/aar/*.aar; do
  n=$X/$(basename $a .aar); unzip -qo $a -d $n
  if [ -f $n/classes.jar ]; then unzip -qo $n/classes.jar -d $T/classes -x 'META-INF/*'; fi
  for j in $n/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes -x 'META-INF/*'; fi; done
  if [ -d $n/res ]; then S="$S -S $n/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $S \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${P#:}"
