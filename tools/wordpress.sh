#!/usr/bin/env bash
# A real local WordPress (Debian's wordpress, MariaDB and PHP's built-in server; no Apache) for the app's
# WordPress modules. Needs root (apt-get, /etc/wordpress). Binds 127.0.0.1 only.
#   tools/wordpress.sh start   installs the packages if missing, starts MariaDB and `php -S`, installs WordPress
#                              on first start; prints the base URL
#   tools/wordpress.sh seed    start, then add the test content (idempotent); prints $WP_STATE/seed.json (ids)
#   tools/wordpress.sh stop | status | reset   (reset: stop, then delete the state; the next start is a fresh install)
# Env: WP_PORT (8088), WP_STATE (/tmp/garnetec-wp: database, uploads, logs, pid files).
set -euo pipefail
export PATH=/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin
HERE=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/wordpress
PORT=${WP_PORT:-8088}
export WP_STATE=${WP_STATE:-/tmp/garnetec-wp} WP_URL=http://127.0.0.1:$PORT WP_CONFIG_NAME=garnetec
SOCK=$WP_STATE/db/mysqld.sock
CONF=/etc/wordpress/config-$WP_CONFIG_NAME.php
# php8.2-cgi and mini-httpd only satisfy wordpress's "php" and "httpd" dependencies so that apt does not pick
# Apache; neither is started. The install selects the theme twentytwentythree: without it, post pages are blank.
PKGS=(wordpress wordpress-theme-twentytwentythree mariadb-server php-cli php8.2-cgi mini-httpd curl)

log() { echo "wordpress.sh: $*" >&2; }

# True while a non-zombie process is left in the process group whose leader's pid is in file $1.
running() {
  local pid
  pid=$(cat "$1" 2>/dev/null) || return 1
  ps -eo pgid=,stat= | awk -v g="$pid" '$1 == g && $2 !~ /^Z/ {f = 1} END {exit !f}'
}

# Runs "$@" in a new session (its workers share the group); the leader's pid goes to file $1, output to $2.
spawn() {
  local pidfile=$1 logfile=$2
  shift 2
  setsid bash -c 'echo $$ > "$0"; exec "$@"' "$pidfile" "$@" </dev/null >>"$logfile" 2>&1 &
  for _ in $(seq 50); do [ -s "$pidfile" ] && return 0; sleep 0.05; done
  log "could not start $1"; return 1
}

stop_group() {
  if running "$1"; then
    kill -TERM -- "-$(cat "$1")" 2>/dev/null || true
    for _ in $(seq 300); do running "$1" || break; sleep 0.1; done
    ! running "$1" || kill -KILL -- "-$(cat "$1")" 2>/dev/null || true
  fi
  rm -f "$1"
}

start_db() {
  running "$WP_STATE/mariadb.pid" && return 0
  if [ ! -d "$WP_STATE/db/mysql" ]; then
    mkdir -p "$WP_STATE/db" && chown mysql:mysql "$WP_STATE/db"
    mariadb-install-db --no-defaults --user=mysql --datadir="$WP_STATE/db" --skip-test-db \
      >"$WP_STATE/mariadb-install.log" 2>&1 || { cat "$WP_STATE/mariadb-install.log" >&2; return 1; }
  fi
  # A private instance on a unix socket only, not the system service.
  spawn "$WP_STATE/mariadb.pid" "$WP_STATE/mariadb.log" mariadbd --no-defaults --user=mysql \
    --datadir="$WP_STATE/db" --socket="$SOCK" --pid-file="$WP_STATE/db/mariadbd.pid" --skip-networking
  for _ in $(seq 300); do
    mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
    running "$WP_STATE/mariadb.pid" || { tail -20 "$WP_STATE/mariadb.log" >&2; return 1; }
    sleep 0.1
  done
  mariadb --no-defaults --socket="$SOCK" -uroot -e "CREATE DATABASE IF NOT EXISTS wordpress;
    CREATE USER IF NOT EXISTS 'wordpress'@'localhost' IDENTIFIED BY 'wordpress';
    GRANT ALL ON wordpress.* TO 'wordpress'@'localhost';"
}

# Debian's wp-config.php loads /etc/wordpress/config-$_SERVER[WORDPRESS_CONFIG].php (set by router.php and setup.php).
write_config() {
  cat >"$CONF" <<CONF
<?php
// Written by tools/wordpress.sh: a local test site only (fixed keys and passwords).
define('DB_NAME', 'wordpress');
define('DB_USER', 'wordpress');
define('DB_PASSWORD', 'wordpress');
define('DB_HOST', 'localhost:$SOCK');
define('DB_CHARSET', 'utf8mb4');
define('DB_COLLATE', '');
foreach (['AUTH_KEY', 'SECURE_AUTH_KEY', 'LOGGED_IN_KEY', 'NONCE_KEY', 'AUTH_SALT', 'SECURE_AUTH_SALT',
          'LOGGED_IN_SALT', 'NONCE_SALT'] as \$k) define(\$k, "local-test-\$k");
\$table_prefix = 'wp_';
// Links (link, source_url) follow the Host the client used: 127.0.0.1, localhost, or 10.0.2.2 from an emulator.
define('WP_HOME', 'http://' . (\$_SERVER['HTTP_HOST'] ?? '127.0.0.1:$PORT'));
define('WP_SITEURL', WP_HOME);
define('DISABLE_WP_CRON', true);
define('WP_HTTP_BLOCK_EXTERNAL', true);
define('AUTOMATIC_UPDATER_DISABLED', true);
CONF
}

start() {
  [ "$(id -u)" = 0 ] || { log "run as root"; return 1; }
  mkdir -p "$WP_STATE/uploads"
  if [ "$(dpkg-query -W -f='${db:Status-Status}\n' "${PKGS[@]}" 2>/dev/null | grep -cx installed)" != "${#PKGS[@]}" ]; then
    log "installing ${PKGS[*]}"
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends "${PKGS[@]}" apache2- \
      libapache2-mod-php8.2- >"$WP_STATE/apt.log" 2>&1 || { cat "$WP_STATE/apt.log" >&2; return 1; }
  fi
  start_db
  write_config
  [ -f "$WP_STATE/installed" ] || { php "$HERE/setup.php" install >&2 && touch "$WP_STATE/installed"; }
  if ! running "$WP_STATE/php.pid"; then
    if curl -s -o /dev/null "$WP_URL/"; then log "port $PORT is taken"; return 1; fi
    PHP_CLI_SERVER_WORKERS=4 spawn "$WP_STATE/php.pid" "$WP_STATE/php.log" \
      php -S "127.0.0.1:$PORT" -t /usr/share/wordpress "$HERE/router.php"
  fi
  for _ in $(seq 100); do
    curl -s "$WP_URL/wp-json/" | grep -q '"namespaces"' && { echo "$WP_URL"; return 0; }
    running "$WP_STATE/php.pid" || break
    sleep 0.1
  done
  log "no answer on $WP_URL"; tail -20 "$WP_STATE/php.log" >&2; return 1
}

case "${1:-}" in
  start) start ;;
  seed) start >/dev/null && php "$HERE/setup.php" seed >"$WP_STATE/seed.json" && cat "$WP_STATE/seed.json" ;;
  stop) stop_group "$WP_STATE/php.pid"; stop_group "$WP_STATE/mariadb.pid" ;;
  status) for s in mariadb php; do running "$WP_STATE/$s.pid" && echo "$s running" || echo "$s stopped"; done ;;
  reset) "$0" stop; rm -rf "$WP_STATE" "$CONF" ;;
  *) echo "usage: $0 start|seed|stop|status|reset" >&2; exit 2 ;;
esac
