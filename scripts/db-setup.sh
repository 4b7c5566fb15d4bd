#!/usr/bin/env bash
# Brings up MariaDB (installing Debian's mariadb-server when absent), then creates the database and
# user that each search.properties names and loads 002_search/schema.sql into it. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update && apt-get install -y mariadb-server
fi
mysqladmin -uroot status >/dev/null 2>&1 || service mariadb start
for props in 002_search/src/main/resources/search.properties 002_search/src/test/resources/search.properties; do
	[ -f "$props" ] || continue
	get() { sed -n "s/^$1=//p" "$props" | tr -d '\r'; }
	url=$(get db.url); db=${url#*//*/}; db=${db%%\?*}
	user=$(get db.user); pass=$(get db.password)
	mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';
SQL
	mysql -uroot "$db" < 002_search/schema.sql
done
