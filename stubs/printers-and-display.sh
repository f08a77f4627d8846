#!/usr/bin/env bash
# Stand-in for the kitchen's printers and screen: installs CUPS and Xvfb from Debian's packages,
# starts cupsd with one print queue for each printer that the sample RemoteDisplayTable.dat names,
# each writing its jobs as PostScript to /var/spool/kitchen-printers/NAME.prn, and starts Xvfb on
# display :99 for the server's window. Safe to run again.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
out=/var/spool/kitchen-printers
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || ! command -v Xvfb >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd xvfb fonts-dejavu-core >/dev/null
fi
grep -q '^FileDevice Yes' /etc/cups/cups-files.conf || echo 'FileDevice Yes' >> /etc/cups/cups-files.conf
running() { lpstat -r 2>/dev/null | grep -qx 'scheduler is running'; }
if ! running; then
  pkill -x cupsd || true
  cupsd
  for i in $(seq 50); do running && break; sleep 0.2; done
fi
mkdir -p "$out" && chmod 1777 "$out"
# The second field of each routing line is a printer; a name with "Monitor" is a kitchen-monitor entry.
for name in $(cut -f2 "$here/src/main/dist/RemoteDisplayTable.dat" | grep -v Monitor | sort -u); do
  lpadmin -p "$name" -E -v "file://$out/$name.prn" -m drv:///sample.drv/generic.ppd 2>&1 | { grep -v 'drivers are deprecated' >&2 || true; }
done
if ! pgrep -x Xvfb >/dev/null; then
  Xvfb :99 -screen 0 1024x768x24 >/dev/null 2>&1 &
  for i in $(seq 50); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.2; done
fi
