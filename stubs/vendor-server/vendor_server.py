#!/usr/bin/env python3
"""Stand-in for the vendor's web server of MM3-WebAssistant (the real one cannot be had).

It does two jobs, for any host name in the request (the program reaches it as its HTTP proxy, so
request lines carry absolute URIs such as "GET http://www.updates.example/... HTTP/1.0"):
- the mail script: POST /cgi-bin/mailmanager.pl stores the posted form as one message file
  (mail/NNNN.txt) and answers "302 Found" with Location set to the form's `redirect` field;
- the update files: GET or HEAD /WebAssistant/private/update/PATH serves update/PATH
  (update.txt, en/MM3-WebAssistant.zip, de/MM3-WebAssistant.zip).

Start:  python3 stubs/vendor-server/vendor_server.py [PORT [FOLDER]]
        (default port 8099, default folder stubs/vendor-server/data; FOLDER holds mail/ and update/)
Python 3 standard library only.
"""
import os
import sys
import time
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, unquote

UPDATE_PREFIX = "/WebAssistant/private/update/"
MAIL_SCRIPT = "/cgi-bin/mailmanager.pl"
lock = threading.Lock()


class VendorHandler(BaseHTTPRequestHandler):
    server_version = "VendorStandIn/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("vendor-server: %s\n" % (fmt % args))

    def path_only(self):
        # "http://host/path?q" (proxy style) or "/path?q" (direct)
        return unquote(urlsplit(self.path).path or "/")

    def answer(self, code, body=b"", headers=(), head=False):
        self.send_response(code)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Connection", "close")
        self.end_headers()
        if not head:
            self.wfile.write(body)

    def serve_file(self, head):
        path = self.path_only()
        if not path.startswith(UPDATE_PREFIX):
            return self.answer(404, b"not found\n", [("Content-Type", "text/plain")], head)
        root = os.path.realpath(os.path.join(self.server.folder, "update"))
        target = os.path.realpath(os.path.join(root, path[len(UPDATE_PREFIX):]))
        if not target.startswith(root + os.sep) or not os.path.isfile(target):
            return self.answer(404, b"not found\n", [("Content-Type", "text/plain")], head)
        with open(target, "rb") as f:
            body = f.read()
        kind = "application/zip" if target.endswith(".zip") else "text/plain"
        self.answer(200, body, [("Content-Type", kind)], head)

    def do_GET(self):
        self.serve_file(False)

    def do_HEAD(self):
        self.serve_file(True)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        data = self.rfile.read(length).decode("iso-8859-1") if length > 0 else ""
        if self.path_only() != MAIL_SCRIPT:
            return self.answer(404, b"not found\n", [("Content-Type", "text/plain")])
        fields = parse_qsl(data, keep_blank_values=True, encoding="iso-8859-1")
        form = dict(fields)
        mail = os.path.join(self.server.folder, "mail")
        os.makedirs(mail, exist_ok=True)
        with lock:
            number = len(os.listdir(mail)) + 1
            name = os.path.join(mail, "%04d.txt" % number)
            with open(name, "w", encoding="iso-8859-1", errors="replace") as f:
                f.write("To: %s\n" % form.get("recipient", ""))
                f.write("From: %s\n" % form.get("email", ""))
                f.write("Subject: %s\n" % form.get("subject", ""))
                f.write("Date: %s\n\n" % time.strftime("%a, %d %b %Y %H:%M:%S %z"))
                for key, value in fields:
                    f.write("%s: %s\n" % (key, value))
        self.log_message("stored %s", name)
        redirect = form.get("redirect")
        if redirect:
            self.answer(302, b"", [("Location", redirect)])
        else:
            self.answer(200, b"<html><body>Thank you.</body></html>\n", [("Content-Type", "text/html")])


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    here = os.path.dirname(os.path.abspath(__file__))
    folder = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(here, "data")
    os.makedirs(os.path.join(folder, "mail"), exist_ok=True)
    os.makedirs(os.path.join(folder, "update"), exist_ok=True)
    httpd = ThreadingHTTPServer(("127.0.0.1", port), VendorHandler)
    httpd.folder = folder
    print("vendor-server: listening on 127.0.0.1:%d, folder %s" % (port, folder), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
