#!/usr/bin/env python3
"""Stand-in for the news site's WordPress JSON API (the real site can't be had here).

Serves, from the data file (data.json beside this script, or the second argument), on localhost at
the port given first (8080 by default):
  /api/get_tag_index/                           the tags (the app's languages)
  /api/get_category_index/                      the categories
  /api/get_posts/?tag=S[&category_name=C]       the posts of tag S (and category C)
  /api/get_post/?id=N                           post N
  /?p=N                                         post N as a web page
post_count is counted from the posts. The data file is read on every request; when it can't be
read the reply is a 500, and an unknown path or id is a 404.
"""
import html
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
POST_KEYS = ("id", "title", "content", "url", "date", "thumbnail")


def terms(data, kind, key):
    return [dict(term, post_count=sum(term["slug"] in post[key] for post in data["posts"]))
            for term in data[kind]]


def post_json(post):
    return {k: post[k] for k in POST_KEYS if k in post}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            with open(DATA, encoding="utf-8") as f:
                data = json.load(f)
        except (OSError, ValueError) as e:
            return self.reply(500, {"status": "error", "error": str(e)})
        posts = sorted(data["posts"], key=lambda p: p["date"], reverse=True)
        by_id = {str(p["id"]): p for p in posts}
        if url.path == "/api/get_tag_index/":
            self.reply(200, {"status": "ok", "tags": terms(data, "tags", "tags")})
        elif url.path == "/api/get_category_index/":
            self.reply(200, {"status": "ok", "categories": terms(data, "categories", "categories")})
        elif url.path == "/api/get_posts/":
            found = [post_json(p) for p in posts if query.get("tag") in p["tags"]
                     and ("category_name" not in query or query["category_name"] in p["categories"])]
            self.reply(200, {"status": "ok", "count": len(found), "posts": found})
        elif url.path == "/api/get_post/" and query.get("id") in by_id:
            self.reply(200, {"status": "ok", "post": post_json(by_id[query["id"]])})
        elif url.path == "/" and query.get("p") in by_id:
            post = by_id[query["p"]]
            page = "<html><body><h1>%s</h1>%s</body></html>" % (html.escape(post["title"]), post["content"])
            self.send(200, "text/html; charset=utf-8", page)
        else:
            self.reply(404, {"status": "error", "error": "Not found."})

    def reply(self, code, body):
        self.send(code, "application/json; charset=utf-8", json.dumps(body))

    def send(self, code, kind, text):
        body = text.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
