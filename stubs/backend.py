#!/usr/bin/env python3
"""Stand-in for the app's JSON backend (backend.example, api.example and videos.example, which
can't be reached here). The app's JVM reaches it as its HTTP proxy, so requests arrive in absolute
form (GET http://backend.example/api/Bio?lang=ITA) and are routed on the path alone:

  /api/Bio, /api/Mission, /api/News, /api/Image, /api/Video
      the JSON array of the data file of that name beside this file, keeping the entries whose
      Language equals ?lang= when it is given, and page ?n= (5 entries a page) when it is given
  /img/...
      placeholder.png, the one picture that stands for every image of the data

Run it by hand with: python3 stubs/backend.py [port]   (127.0.0.1, port 18089 by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FEEDS = ("Bio", "Mission", "News", "Image", "Video")
PAGE_SIZE = 5


class Backend(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        feed = url.path[len("/api/"):]
        if url.path.startswith("/api/") and feed in FEEDS:
            with open(os.path.join(HERE, feed + ".json"), encoding="utf-8") as f:
                entries = json.load(f)
            if "lang" in query:
                entries = [e for e in entries if e["Language"] == query["lang"][0]]
            if "n" in query:
                page = int(query["n"][0])
                entries = entries[page * PAGE_SIZE:(page + 1) * PAGE_SIZE]
            self.answer("application/json; charset=utf-8", json.dumps(entries).encode("utf-8"))
        elif url.path.startswith("/img/"):
            with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
                self.answer("image/png", f.read())
        else:
            self.send_error(404)

    def answer(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18089
    ThreadingHTTPServer(("127.0.0.1", port), Backend).serve_forever()
