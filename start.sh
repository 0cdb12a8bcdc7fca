#!/bin/sh
# Starts the stand-ins the site needs (see README), then the site on http://localhost:8080/iread-cms/.
# Ctrl-C stops all of them.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target
CP="target/classes:$(cat target/classpath.txt)"
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled -Dgreenmail.api.port=8025 \
	-jar target/greenmail-standalone-1.6.15.jar &
java -cp "$CP" articleapi.ArticleApiServer &
trap 'kill $(jobs -p) 2>/dev/null' EXIT INT TERM
mvn -B jetty:run
