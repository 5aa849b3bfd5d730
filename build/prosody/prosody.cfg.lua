-- Prosody (Debian's /usr/bin/prosody) as the XMPP server of the multiscreen link: the box logs in
-- with the xmpp_* settings of src/main/res/values/multiscreen.xml, the phone stand-in
-- (src/start/java/com/valvonia/start/Phone.java) with the same address and domain.
-- Plain c2s on 127.0.0.1:15222, domain "127.0.0.1", in-band registration, roster, ping.
-- build/prosody.sh starts it with PROSODY_RUN_DIR set: data, pid and log live there.

local run_dir = ENV_PROSODY_RUN_DIR or "target/prosody"

data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
certificates = run_dir .. "/certs"
log = { { levels = { min = "info" }, to = "file", filename = run_dir .. "/prosody.log" } }
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_require_encryption = false
allow_registration = true
authentication = "internal_hashed"
storage = "internal"

modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix" }
-- no server-to-server port, no offline storage (the link needs neither)
modules_disabled = { "s2s", "offline" }

VirtualHost "127.0.0.1"
