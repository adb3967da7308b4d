#!/usr/bin/env python3
"""Stand-in for the web sites that the scrapers visit and that can't be reached from here.

It listens on 127.0.0.1 as the HTTP proxy that Chromium uses when http_proxy / https_proxy
name it. CONNECT host:443 is answered with 200 and the tunnel is served over TLS with a
self-signed certificate made at start; plain requests (absolute URLs through the proxy, or
direct requests to its own address) are served the same way. Pages are built by host from
the data files beside this script:
  www.booking.com   home page with the search field, search results from hotels.csv
  migracje.gov.pl   statistics tables from stats.csv
  any other host    a small page with the host and path in its text

Usage: sites.py PORT_FILE   (binds a free port and writes its number to PORT_FILE)
"""
import csv, html, math, os, re, shutil, ssl, subprocess, sys, tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TYPES = [201, 204, 216, 222, 203, 210, 206, 208, 221, 220, 205, 213, 223, 228, 212, 214, 231, 215, 224, 225, 226]


def read_csv(name):
    with open(os.path.join(HERE, name), encoding='utf-8', newline='') as f:
        return [row for row in csv.reader(f) if row and not row[0].startswith('#')]


def page(title, body, script=''):
    return ('<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>%s</title></head>\n<body>\n%s\n%s</body></html>\n'
            % (html.escape(title), body, script))


def booking_home():
    return page('Booking.com', '<form action="/searchresults.html" method="get">\n'
                '<input type="text" id="ss" name="ss" value="">\n<button type="submit">Szukaj</button>\n</form>')


def booking_results(path, query):
    q = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
    city = q.get('ss', '').split(',')[0].strip().lower()
    nflt = q.get('nflt', '')
    # Filters add up, as on the real site: each one clicked is appended to nflt.
    type_ids = re.findall(r'ht_id=(\d+);', nflt)
    hotels = [h for h in read_csv('hotels.csv') if h[1].lower() == city and (not type_ids or h[2] in type_ids)]
    rows = int(q.get('rows') or 25)
    pages = max(1, math.ceil(len(hotels) / rows))
    current = min(int(q.get('offset') or 0) // rows + 1, pages)
    base = {k: v for k, v in q.items() if k != 'offset'}

    def link(params):
        return html.escape(path + '?' + urlencode(params))

    filters = ''.join('<a data-id="ht_id-%d" class="filter_item%s" href="%s">ht_id-%d</a>\n'
                      % (t, ' active' if str(t) in type_ids else '', link(dict(base, nflt=nflt + 'ht_id=%d;' % t)), t)
                      for t in TYPES)
    items = ''.join('<div class="sr_item"><span class="sr-hotel__name">%s</span>'
                    '<div class="bui-review-score__badge">%s</div></div>\n'
                    % (html.escape(h[0]), html.escape(h[3])) for h in hotels[(current - 1) * rows:current * rows])
    labels = []
    for n in range(1, pages + 1):
        text = str(n) if path.endswith('.pl.html') else '<div class="bui-u-inline">%d</div>' % n
        labels.append('<li class="bui-pagination__item%s sr_pagination_item%s">\n'
                      '<a href="%s" class="bui-pagination__link sr_pagination_link">%s</a>\n</li>\n'
                      % (' bui-pagination__item--active' if n == current else '', ' current' if n == current else '',
                         link(dict(base, offset=(n - 1) * rows)), text))
    return page('Wyniki: ' + city, '<div id="filters">\n%s</div>\n<div id="hotellist_inner">\n%s</div>\n'
                '<ul class="bui-pagination__list">\n%s</ul>' % (filters, items, ''.join(labels)))


# DataTables shows the first 10 rows until its page-size select is changed.
TABLE_SCRIPT = '''<script>
document.querySelectorAll('table').forEach(function (table) {
  var body = table.tBodies[0], rows = Array.prototype.slice.call(body.rows);
  var select = document.querySelector('select[name="' + table.id + '_length"]');
  function show(n) { body.innerHTML = ''; rows.slice(0, n).forEach(function (r) { body.appendChild(r); }); }
  select.addEventListener('change', function () { show(parseInt(select.value, 10)); });
  show(10);
});
</script>
'''


def migration_stats(path):
    parts = path.strip('/').split('/')
    # statystyki/zakres/polska/typ/{type}/widok/tabele/rok/{year}/kraj/{cc}
    if len(parts) != 11 or parts[0] != 'statystyki':
        return None
    kind, year, country = parts[4], parts[8], parts[10]
    tables = {}
    for cc, page_type, number, label, count in read_csv('stats.csv'):
        if cc == country and page_type == kind:
            tables.setdefault(int(number), []).append((label, count))
    body = ''
    for n in sorted(tables):
        name = 'DataTables_Table_%d' % n
        body += ('<div class="dataTables_length"><select name="%s_length">%s</select></div>\n'
                 '<table id="%s"><thead><tr><th>Nazwa</th><th>Rok</th><th>Liczba</th></tr></thead><tbody>\n%s</tbody></table>\n'
                 % (name, ''.join('<option value="%d">%d</option>' % (v, v) for v in (10, 25, 50, 100)), name,
                    ''.join('<tr><td>%s</td><td>%s</td><td>%s</td></tr>\n' % (html.escape(l), html.escape(year), c)
                            for l, c in tables[n])))
    return page('Statystyki %s %s %s' % (kind, country, year), body, TABLE_SCRIPT)


def other_host(host, path):
    return page(host, '<h1>%s</h1>\n<p>%s %s</p>' % (html.escape(host), html.escape(host), html.escape(path)))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    tunnel_host = None

    def log_message(self, fmt, *args):
        pass

    def answer(self, head_only=False):
        url = urlsplit(self.path)
        host = self.tunnel_host or url.hostname or (self.headers.get('Host') or '').split(':')[0]
        path = url.path or '/'
        text = None
        if host == 'www.booking.com':
            if path == '/':
                text = booking_home()
            elif path in ('/searchresults.html', '/searchresults.pl.html'):
                text = booking_results(path, url.query)
        elif host == 'migracje.gov.pl':
            text = migration_stats(path)
        else:
            text = other_host(host, path)
        status = 200 if text is not None else 404
        data = (text or page('404', 'Not found: ' + html.escape(path))).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'text/html; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if not head_only:
            self.wfile.write(data)

    def do_GET(self):
        self.answer()

    def do_HEAD(self):
        self.answer(head_only=True)

    def do_CONNECT(self):
        host = self.path.rsplit(':', 1)[0]
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.close_connection = True
        try:
            tunnel = TLS.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError):
            return
        handler = type('TunnelHandler', (Handler,), {'tunnel_host': host})
        try:
            handler(tunnel, self.client_address, self.server)
        except (ssl.SSLError, OSError):
            pass


def make_certificate():
    folder = tempfile.mkdtemp(prefix='sites-')
    cert, key = os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2', '-subj', '/CN=stand-in',
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    shutil.rmtree(folder)
    return context


TLS = make_certificate()

if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', 0), Handler)
    server.daemon_threads = True
    with open(sys.argv[1], 'w') as f:
        f.write(str(server.server_address[1]))
    server.serve_forever()
