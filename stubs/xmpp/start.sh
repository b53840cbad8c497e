#!/bin/bash
# Starts the chat server that TV Explorer talks to: Debian's prosody serving xmpp.example (rooms at
# conference.xmpp.example) on 127.0.0.1:5222, with the accounts the app logs in as. Installs
# prosody with apt-get where it is missing. Idempotent: a server already answering is left
# running, and accounts are only (re)written.
# Run folder (config, data, pid file, log): $XMPP_RUN_DIR, default /tmp/tvexplorer-xmpp.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RUN_DIR=${XMPP_RUN_DIR:-/tmp/tvexplorer-xmpp}
CFG="$RUN_DIR/prosody.cfg.lua"

# The accounts, user:password. user1 is the one the app signs in with (xmpp_username and
# xmpp_password in src/main/res/values/stubs.xml); user1 and user2 are the recipients XMPPUtils
# names.
ACCOUNTS="user1:user1-chat user2:user2-chat"

if ! command -v prosody >/dev/null 2>&1; then
	if [ "$(id -u)" = 0 ]; then SUDO=; else SUDO=sudo; fi
	$SUDO apt-get update -q
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q prosody
	# The package's own service is not used; stop it if the install started it.
	$SUDO service prosody stop >/dev/null 2>&1 || true
fi

mkdir -p "$RUN_DIR/data" "$RUN_DIR/certs"
sed -e "s|@RUN_DIR@|$RUN_DIR|g" -e "s|@MODULES_DIR@|$HERE/modules|g" "$HERE/prosody.cfg.lua.in" >"$CFG"

for account in $ACCOUNTS; do
	user=${account%%:*}
	password=${account#*:}
	prosodyctl --config "$CFG" register "$user" xmpp.example "$password" </dev/null >/dev/null
done

running() {
	[ -f "$RUN_DIR/prosody.pid" ] && kill -0 "$(cat "$RUN_DIR/prosody.pid")" 2>/dev/null
}

if ! running; then
	prosody --config "$CFG" -D </dev/null >>"$RUN_DIR/start.log" 2>&1
fi

# Wait until the client port answers.
i=0
while ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
	i=$((i + 1))
	if [ $i -gt 50 ]; then
		echo "prosody did not start; see $RUN_DIR/prosody.log" >&2
		exit 1
	fi
	sleep 0.2
done
echo "chat server: xmpp.example on 127.0.0.1:5222 (run folder $RUN_DIR)"
