#!/usr/bin/env python3
"""Stand-in for the app's web service (the m.php endpoint that Conexao and ConexaoHttps call).

A small HTTPS server on this machine. It keeps its own data in memory, seeded from data/*.json, and
answers each module/function (form fields m and f) by doing that function's work on its data.
Each file in areas/ registers the functions of one part of the app with @handler(m, f).

    python3 stubs/server/server.py [--port 8443]

POST /reset reloads the seed data (tests call it between cases)."""
import argparse, copy, importlib, json, os, pkgutil, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
HANDLERS = {}


def handler(m, f):
    """Registers fn(db, params) -> dict as the answer to module m, function f."""
    def wrap(fn):
        HANDLERS[(m, f)] = fn
        return fn
    return wrap


class Db:
    """The replacement's data: one dict of tables (lists of dicts). Each data/*.json file seeds rows of
    any tables; the rows of one table from several files are joined."""

    def __init__(self):
        self.lock = threading.Lock()
        self.reset()

    def reset(self):
        self.t = {"usuarios": [], "eventos": []}
        folder = os.path.join(HERE, "data")
        for name in sorted(os.listdir(folder)):
            with open(os.path.join(folder, name), encoding="utf-8") as fh:
                for table, rows in json.load(fh).items():
                    self.t.setdefault(table, []).extend(copy.deepcopy(rows))

    def user(self, params):
        """The user whose key came as pbuserkey, or None."""
        key = params.get("pbuserkey", "")
        return next((u for u in self.t["usuarios"] if key and u["key"] == key), None)

    def event(self, params, field="eid"):
        """The event named by params[field], matched on its id or its key."""
        v = params.get(field, "")
        return next((e for e in self.t["eventos"] if v and v in (e["id"], e["key"])), None)

    def next_id(self, table):
        return str(1 + max([int(r["id"]) for r in self.t.setdefault(table, [])] or [0]))


DB = Db()


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            sys.stderr.write(fmt % args + "\n")

    def send_json(self, code, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        # no charset: Volley then reads ISO-8859-1 and the app repairs it to UTF-8, as on the real service
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith("/img/"):
            return self.send_image(os.path.basename(path))
        self.answer(parse_qs(urlparse(self.path).query))

    def send_image(self, name):
        """The events' pictures (url_base + img), kept in img/."""
        f = os.path.join(HERE, "img", name)
        if not name or not os.path.isfile(f):
            return self.send_json(404, {"erro": True, "msg": "Imagem não encontrada"})
        with open(f, "rb") as fh:
            data = fh.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if self.path == "/reset":
            with DB.lock:
                DB.reset()
            return self.send_json(200, {"erro": False})
        n = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(n).decode("utf-8"), keep_blank_values=True)
        form.update({k: v for k, v in parse_qs(urlparse(self.path).query).items() if k not in form})
        self.answer(form)

    def answer(self, form):
        params = {k: v[-1] for k, v in form.items()}
        params["_base"] = "https://" + (self.headers.get("Host") or "localhost")
        fn = HANDLERS.get((params.get("m"), params.get("f")))
        if fn is None:
            return self.send_json(404, {"erro": True, "msg": "Função desconhecida"})
        with DB.lock:
            body = fn(DB, params)
        self.send_json(200, body)


def load_areas():
    sys.modules.setdefault("server", sys.modules[__name__])
    for mod in pkgutil.iter_modules([os.path.join(HERE, "areas")]):
        importlib.import_module("areas." + mod.name)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8443)
    args = ap.parse_args()
    sys.path.insert(0, HERE)
    load_areas()
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True)
    print("listening on https://127.0.0.1:%d" % httpd.server_address[1], flush=True)
    httpd.serve_forever()


if __name__ == "__main__":
    main()
