#!/usr/bin/env bash
# Starts or stops the XMPP server of the multiscreen link: Debian's prosody with
# build/prosody/prosody.cfg.lua on 127.0.0.1:15222 (in-band registration on). Its data, pid file
# and log are under target/prosody/ (data is kept across restarts; delete the directory for a clean
# server).
#   build/prosody.sh start     start it (in the background) and wait until it accepts connections
#   build/prosody.sh stop      stop it
#   build/prosody.sh restart
set -e
cd "$(dirname "$0")/.."
RUN_DIR="$(pwd)/target/prosody"
PID_FILE="$RUN_DIR/prosody.pid"
PORT=15222

running() {
    [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null
}

start() {
    if running; then
        echo "prosody already running (pid $(cat "$PID_FILE"))"
        return 0
    fi
    mkdir -p "$RUN_DIR/data" "$RUN_DIR/certs"
    PROSODY_RUN_DIR="$RUN_DIR" prosody --config "$(pwd)/build/prosody/prosody.cfg.lua" -D
    i=0
    while ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do
        i=$((i + 1))
        if [ $i -gt 100 ]; then
            echo "prosody did not start; see $RUN_DIR/prosody.log" >&2
            exit 1
        fi
        sleep 0.1
    done
    echo "prosody running on 127.0.0.1:$PORT (pid $(cat "$PID_FILE"))"
}

stop() {
    if running; then
        pid=$(cat "$PID_FILE")
        kill "$pid"
        i=0
        while kill -0 "$pid" 2>/dev/null && [ $i -lt 100 ]; do
            i=$((i + 1))
            sleep 0.1
        done
        echo "prosody stopped"
    fi
    rm -f "$PID_FILE"
}

case "$1" in
    start) start ;;
    stop) stop ;;
    restart) stop; start ;;
    *) echo "usage: $0 start|stop|restart" >&2; exit 2 ;;
esac
