#!/usr/bin/env python3
"""Stand-in for the payment SDK's servers (a billing service): the card authorizer's cancellation
endpoint, the payment-order (QR code) endpoint and the date-time endpoint.

A small HTTPS server on this machine (the certificate of stubs/server). It reads what the SDK sends
and answers by plain rules; the SDK finds it through src/main/resources/transport.properties or the
settings of the same keys.

    python3 stubs/authorizer/authorizer.py [--port 8444]

Rules:
- POST /payment (ISO 20022 authorization request XML): no PAN and no track -> AccptrRjctn (IMSG);
  a card the issuer blocked (BLOCKED) -> DECL, reason 1007 (refer to the issuer);
  an amount (TtlAmt, cents) above 1000000 -> DECL, reason 1016; otherwise APPR, reason 0000, with a
  six-digit authorization code. ICCRltdData answers the card's chip with its response code (tag 8A: "00" or "05").
- POST /cancellation (ISO 20022 cancellation request or advice XML): no InitrTxId/RcptTxId ->
  AccptrRjctn (IMSG); a transaction already cancelled -> DECL, reason 1019; otherwise APPR, reason
  0000. The answer is a cancellation response, or an advice response to an advice.
- POST /invoice (JSON order): no Authorization header -> 401; no itk, amount <= 0 or an itk already
  used -> FAILED with a message and code; otherwise the order is kept and CREATED.
- GET /invoice/<itk>?current_status=S: unknown order -> 404. A poll that already knows the order's
  status moves it one step on, as its payer would: CREATED -> RESERVED (the payer and the card or
  instant payment are known from here on) -> PAID, or REFUSED for an amount above 1000000 (cents). Past expiresAt (120 s after creation) an unpaid order is EXPIRED.
- GET /datetime: {"dateTime": now, UTC}.
"""
import argparse, json, os, re, ssl, sys, threading, time
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

CERT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "server")
LOCK = threading.Lock()
CANCELLED = set()
ORDERS = {}
LIMIT = 1000000
BLOCKED = {"6362970000457013"}


def iso(t):
    return t.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (t.microsecond // 1000)


def text(xml, tag):
    m = re.search(r"<(?:\w+:)?%s>([^<]*)</" % tag, xml)
    return m.group(1).strip() if m else None


def cancellation(xml):
    tx = text(xml, "InitrTxId") or text(xml, "RcptTxId")
    if not tx:
        return ("<Document><AccptrRjctn><Rjctn><RjctRsn>IMSG</RjctRsn>"
                "<AddtlInf>No transaction to cancel</AddtlInf></Rjctn></AccptrRjctn></Document>")
    with LOCK:
        code, reason = ("DECL", "1019") if tx in CANCELLED else ("APPR", "0000")
        CANCELLED.add(tx)
    root, body = ("AccptrCxlAdvcRspn", "CxlAdvcRspn") if "AccptrCxlAdvc" in xml else ("AccptrCxlRspn", "CxlRspn")
    return ("<Document><%s><%s><Tx><TxId><TxDtTm>%s</TxDtTm><TxRef>%s</TxRef></TxId></Tx>"
            "<TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>%s</Rspn><RspnRsn>%s</RspnRsn></RspnToAuthstn>"
            "</AuthstnRslt></TxRspn></%s></%s></Document>"
            % (root, body, datetime.now().strftime("%Y-%m-%dT%H:%M:%S"), "C" + tx, code, reason, body, root))


def payment(xml):
    if not text(xml, "PAN") and not text(xml, "TrckVal"):
        return ("<Document><AccptrRjctn><Rjctn><RjctRsn>IMSG</RjctRsn>"
                "<AddtlInf>No card data</AddtlInf></Rjctn></AccptrRjctn></Document>")
    if text(xml, "PAN") in BLOCKED:
        code, reason = "DECL", "1007"
    elif int(text(xml, "TtlAmt") or 0) > LIMIT:
        code, reason = "DECL", "1016"
    else:
        code, reason = "APPR", "0000"
    ref = text(xml, "TxRef") or ""
    auth = "<AuthstnCd>%06d</AuthstnCd>" % (sum(map(ord, ref)) * 7919 % 1000000) if code == "APPR" else ""
    icc = "<Tx><TxDtls><ICCRltdData>8A02%s</ICCRltdData></TxDtls></Tx>" % ("3030" if code == "APPR" else "3035")
    return ("<Document><AccptrAuthstnRspn><AuthstnRspn>%s<TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>%s</Rspn>"
            "<RspnRsn>%s</RspnRsn></RspnToAuthstn>%s</AuthstnRslt></TxRspn></AuthstnRspn></AccptrAuthstnRspn></Document>"
            % (icc if text(xml, "ICCRltdData") else "", code, reason, auth))


def create_order(order):
    itk, amount = order.get("itk"), order.get("amount") or 0
    with LOCK:
        if not itk or amount <= 0 or itk in ORDERS:
            return {"transactionStatus": "FAILED", "errorMessage": "Invalid order" if itk not in ORDERS else "Order already exists",
                    "errorCode": "400" if itk not in ORDERS else "409"}
        now = datetime.now(timezone.utc)
        ORDERS[itk] = dict(order, status="CREATED", createdAt=now, expiresAt=now + timedelta(seconds=120))
    return {"transactionStatus": "CREATED", "errorMessage": None, "errorCode": None}


def receipt(itk, current):
    with LOCK:
        o = ORDERS.get(itk)
        if o is None:
            return None
        now = datetime.now(timezone.utc)
        if o["status"] in ("CREATED", "RESERVED") and now > o["expiresAt"]:
            o["status"] = "EXPIRED"
        elif current == o["status"] == "CREATED":
            o["status"] = "RESERVED"
            o["paidAt"] = now
        elif current == o["status"] == "RESERVED":
            o["status"] = "REFUSED" if o["amount"] > LIMIT else "PAID"
            o["paidAt"] = now
        body = {"id": itk, "status": o["status"], "createdAt": iso(o["createdAt"]), "expiresAt": iso(o["expiresAt"]),
                "transaction": {"amount": o["amount"], "currency": str(o.get("currency")), "referenceKey": o.get("orderId"),
                                "walletProviderId": None, "walletProviderName": None},
                "paymentType": o.get("paymentType"), "customer": None, "cardPayment": None, "instantPayment": None}
        if o["status"] in ("RESERVED", "PAID", "REFUSED"):
            paid = o["status"] != "REFUSED"
            if o.get("paymentType") == "CARD_PAYMENT":
                body["customer"] = {"accountholderName": None, "accountholderNumber": None,
                                    "walletProviderId": None, "walletProviderName": None}
                body["cardPayment"] = {"id": "ATK" + itk, "message": "Aprovada" if paid else "Negada",
                                       "authCode": sum(map(ord, itk)) * 7919 % 1000000 if paid else None, "brand": None,
                                       "cardLastFourDigits": "", "product": o.get("product") or "CRDT",
                                       "timestamp": iso(o["paidAt"])}
            else:
                body["instantPayment"] = {"id": "E" + itk, "amount": o["amount"], "fee": 0, "accountId": None,
                                          "createdAt": iso(o["createdAt"]),
                                          "approvedAt": iso(o["paidAt"]) if paid else None,
                                          "refusedAt": None if paid else iso(o["paidAt"])}
        return body


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        if os.environ.get("STUB_LOG"):
            sys.stderr.write(fmt % args + "\n")

    def send(self, code, body, kind="application/json"):
        data = (body if isinstance(body, str) else json.dumps(body)).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.rstrip("/") == "/datetime":
            return self.send(200, {"dateTime": iso(datetime.now(timezone.utc))})
        m = re.fullmatch(r"/invoice/([^/]+)", url.path)
        if m:
            if not self.headers.get("Authorization"):
                return self.send(401, {"error": "unauthorized"})
            body = receipt(m.group(1), parse_qs(url.query).get("current_status", [""])[0])
            return self.send(404, {"error": "not found"}) if body is None else self.send(200, body)
        self.send(404, {"error": "not found"})

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        path = urlparse(self.path).path.rstrip("/")
        if path == "/payment":
            return self.send(200, payment(data), "application/xml")
        if path == "/cancellation":
            return self.send(200, cancellation(data), "application/xml")
        if path == "/invoice":
            if not self.headers.get("Authorization"):
                return self.send(401, {"error": "unauthorized"})
            try:
                order = json.loads(data)
            except ValueError:
                return self.send(400, {"error": "invalid json"})
            return self.send(200, create_order(order))
        self.send(404, {"error": "not found"})


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8444)
    args = ap.parse_args()
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(CERT, "cert.pem"), os.path.join(CERT, "key.pem"))
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True)
    print("listening on https://127.0.0.1:%d" % httpd.server_address[1], flush=True)
    httpd.serve_forever()


if __name__ == "__main__":
    main()
