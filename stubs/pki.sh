#!/usr/bin/env bash
# Stand-in for the national CA and its OCSP responder, made with openssl. Usage: pki.sh FOLDER PORT
# Makes in FOLDER, once: the CA (ca.crt), a signing container sign.p12 (extended key usage
# emailProtection) and an authentication container auth.p12 (clientAuth, 1.3.6.1.5.5.7.3.2), both
# under the password 123456, and the CA's index of them. Then answers OCSP for them on PORT until stopped.
set -e
mkdir -p "$1" && cd "$1"
if [ ! -f index.txt ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days 3650 -subj "/CN=Test CA" 2>/dev/null
    serial=4096
    for key in sign:emailProtection auth:clientAuth; do
        name=${key%:*}
        openssl req -newkey rsa:2048 -nodes -keyout $name.key -out $name.csr -subj "/CN=$name" 2>/dev/null
        printf 'keyUsage=digitalSignature\nextendedKeyUsage=%s\n' ${key#*:} > $name.ext
        openssl x509 -req -in $name.csr -CA ca.crt -CAkey ca.key -set_serial $serial -days 3650 -sha256 \
            -extfile $name.ext -out $name.crt 2>/dev/null
        openssl pkcs12 -export -inkey $name.key -in $name.crt -passout pass:123456 -out $name.p12
        printf 'V\t%s\t\t%X\tunknown\t/CN=%s\n' $(date -u -d +3650days +%y%m%d%H%M%SZ) $serial $name >> index.tmp
        serial=$((serial + 1))
    done
    mv index.tmp index.txt
fi
exec openssl ocsp -index index.txt -port "$2" -rsigner ca.crt -rkey ca.key -CA ca.crt -ignore_err
