#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs, puts their classes on the class paths,
# and lets Debian's aapt make R and the resource package from src/main/res and the AARs' resources.
set -e
basedir=$1 framework=$2
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for f in aar/$scope/*.aar; do
    d=aar/x/$scope/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$j" ] || unzip -qo "$j" -d $out -x 'META-INF/*'
    done
  done
done
# aapt v1 does not know aapt2's <id name="..."/> shorthand
sed -i 's/<id name=/<item type="id" name=/g' aar/x/main/*/res/values*/*.xml
res=; for d in aar/x/main/*/res; do res="$res -S $d"; done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/x/main/*/AndroidManifest.xml | paste -sd:)
mkdir -p generated-sources/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$basedir/src/main/res" $res -J generated-sources/aapt -F resources.ap_ --extra-packages "$packages"
