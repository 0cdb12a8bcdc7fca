#!/bin/sh
# Starts the stand-ins the site needs (see README), then the site on http://localhost:8080/iread-cms/.
# Ctrl-C stops all of them.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" articleapi.ArticleApiServer &
trap 'kill $(jobs -p) 2>/dev/null' EXIT INT TERM
mvn -B jetty:run
