#!/usr/bin/env python3
"""Stand-in for the YouTube Data API v3 (not a Google service, not compiled into the app).

Answers search, channels, playlists, playlistItems and videos from a JSON data file (data.json beside this
file), doing the search, the listing and the paging (maxResults, pageToken / nextPageToken) for real, with
the v3 response shapes. A channel's uploads playlist is "UU" + its id after "UC". Thumbnails are solid PNGs
served by this server (/img/RRGGBB/WxH.png). The API key is not checked.

    python3 stubs/youtube-api/server.py [--port 8090] [--data FILE]     (env: YT_PORT, YT_DATA)

Base URL for the app's youtube_api_base_url: http://127.0.0.1:8090/youtube/v3/
"""
import argparse
import base64
import json
import os
import re
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


class ApiError(Exception):
    def __init__(self, code, reason, message):
        super().__init__(message)
        self.code, self.reason = code, reason


def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = (b"\x00" + bytes.fromhex(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Api:
    def __init__(self, data, base):
        self.base = base
        self.channels = {c["id"]: c for c in data["channels"]}
        self.playlists = {p["id"]: p for p in data["playlists"]}
        self.videos = {v["id"]: v for v in data["videos"]}

    # --- item builders (only the requested parts, like the real API) ---

    def thumbnails(self, color, sizes):
        return {name: {"url": "%s/img/%s/%dx%d.png" % (self.base, color, w, h), "width": w, "height": h}
                for name, (w, h) in sizes.items()}

    def video_thumbs(self, color):
        return self.thumbnails(color, {"default": (120, 90), "medium": (320, 180), "high": (480, 360)})

    def channel_thumbs(self, color):
        return self.thumbnails(color, {"default": (88, 88), "medium": (240, 240), "high": (800, 800)})

    def uploads(self, channel):
        return [v for v in sorted(self.videos.values(), key=lambda v: v["publishedAt"], reverse=True)
                if v["channelId"] == channel["id"]]

    def video(self, v, parts):
        item = {"kind": "youtube#video", "id": v["id"]}
        if "snippet" in parts:
            item["snippet"] = {"publishedAt": v["publishedAt"], "channelId": v["channelId"], "title": v["title"],
                               "description": v["description"], "thumbnails": self.video_thumbs(v["color"]),
                               "channelTitle": self.channels[v["channelId"]]["title"], "liveBroadcastContent": "none",
                               "localized": {"title": v["title"], "description": v["description"]}}
        if "contentDetails" in parts:
            item["contentDetails"] = {"duration": v["duration"], "dimension": "2d", "definition": "hd",
                                      "caption": "false", "licensedContent": False, "projection": "rectangular"}
        if "statistics" in parts:
            item["statistics"] = {"viewCount": v["viewCount"], "likeCount": v["likeCount"],
                                  "favoriteCount": "0", "commentCount": "0"}
        return item

    def channel(self, c, parts):
        item = {"kind": "youtube#channel", "id": c["id"]}
        if "snippet" in parts:
            item["snippet"] = {"title": c["title"], "description": c["description"], "publishedAt": c["publishedAt"],
                               "thumbnails": self.channel_thumbs(c["color"]),
                               "localized": {"title": c["title"], "description": c["description"]}}
        if "contentDetails" in parts:
            item["contentDetails"] = {"relatedPlaylists": {"likes": "", "uploads": "UU" + c["id"][2:]}}
        if "statistics" in parts:
            videos = self.uploads(c)
            item["statistics"] = {"viewCount": str(sum(int(v["viewCount"]) for v in videos)),
                                  "subscriberCount": c["subscriberCount"], "hiddenSubscriberCount": False,
                                  "videoCount": str(len(videos))}
        return item

    def playlist(self, p, parts):
        item = {"kind": "youtube#playlist", "id": p["id"]}
        if "snippet" in parts:
            item["snippet"] = {"publishedAt": p["publishedAt"], "channelId": p["channelId"], "title": p["title"],
                               "description": p["description"], "thumbnails": self.video_thumbs(p["color"]),
                               "channelTitle": self.channels[p["channelId"]]["title"],
                               "localized": {"title": p["title"], "description": p["description"]}}
        if "contentDetails" in parts:
            item["contentDetails"] = {"itemCount": len(p["videos"])}
        return item

    def search_result(self, kind, x, parts):
        item = {"kind": "youtube#searchResult", "id": {"kind": "youtube#" + kind, kind + "Id": x["id"]}}
        if "snippet" in parts:
            owner = x.get("channelId", x["id"])
            item["snippet"] = {"publishedAt": x["publishedAt"], "channelId": owner, "title": x["title"],
                               "description": x["description"],
                               "thumbnails": (self.channel_thumbs if kind == "channel" else self.video_thumbs)(x["color"]),
                               "channelTitle": self.channels[owner]["title"], "liveBroadcastContent": "none",
                               "publishTime": x["publishedAt"]}
        return item

    # --- endpoints ---

    def search(self, q, parts):
        kinds = q.get("type", "video,channel,playlist").split(",")
        words = q.get("q", "").lower().split()
        found = []
        for kind, table in (("video", self.videos), ("channel", self.channels), ("playlist", self.playlists)):
            for x in table.values():
                text = (x["title"] + " " + x["description"]).lower()
                owner = x.get("channelId", x["id"])
                if kind in kinds and all(w in text for w in words) and q.get("channelId", owner) == owner:
                    found.append((kind, x))
        order = q.get("order", "relevance")
        if order == "date":
            found.sort(key=lambda f: f[1]["publishedAt"], reverse=True)
        elif order == "title":
            found.sort(key=lambda f: f[1]["title"].lower())
        elif order == "viewCount":
            found.sort(key=lambda f: int(f[1].get("viewCount", 0)), reverse=True)
        elif order == "rating":
            found.sort(key=lambda f: int(f[1].get("likeCount", 0)), reverse=True)
        elif order == "relevance":  # most query words in the title first
            found.sort(key=lambda f: -sum(w in f[1]["title"].lower() for w in words))
        else:
            raise ApiError(400, "invalidSearchFilter", "Invalid order: " + order)
        return "youtube#searchListResponse", [self.search_result(kind, x, parts) for kind, x in found]

    def list_channels(self, q, parts):
        found = [self.channels[i] for i in self.ids(q) if i in self.channels]
        return "youtube#channelListResponse", [self.channel(c, parts) for c in found]

    def list_playlists(self, q, parts):
        if "id" in q:
            found = [self.playlists[i] for i in self.ids(q) if i in self.playlists]
        elif "channelId" in q:
            found = [p for p in self.playlists.values() if p["channelId"] == q["channelId"]]
        else:
            raise ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: id, channelId")
        return "youtube#playlistListResponse", [self.playlist(p, parts) for p in found]

    def list_playlist_items(self, q, parts):
        pid = q.get("playlistId")
        if pid is None:
            raise ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: playlistId")
        if pid in self.playlists:
            owner, videos = self.playlists[pid]["channelId"], [self.videos[v] for v in self.playlists[pid]["videos"]]
        elif pid.startswith("UU") and "UC" + pid[2:] in self.channels:
            owner, videos = "UC" + pid[2:], self.uploads(self.channels["UC" + pid[2:]])
        else:
            raise ApiError(404, "playlistNotFound", "The playlist identified with the request's playlistId "
                                                    "parameter cannot be found.")
        items = []
        for position, v in enumerate(videos):
            item = {"kind": "youtube#playlistItem", "id": "%s.%s" % (pid, v["id"])}
            if "snippet" in parts:
                item["snippet"] = dict(self.video(v, {"snippet"})["snippet"], channelId=owner,
                                       channelTitle=self.channels[owner]["title"], playlistId=pid, position=position,
                                       resourceId={"kind": "youtube#video", "videoId": v["id"]},
                                       videoOwnerChannelId=v["channelId"],
                                       videoOwnerChannelTitle=self.channels[v["channelId"]]["title"])
                for key in ("liveBroadcastContent", "localized"):
                    del item["snippet"][key]
            if "contentDetails" in parts:
                item["contentDetails"] = {"videoId": v["id"], "videoPublishedAt": v["publishedAt"]}
            items.append(item)
        return "youtube#playlistItemListResponse", items

    def list_videos(self, q, parts):
        found = [self.videos[i] for i in self.ids(q) if i in self.videos]
        return "youtube#videoListResponse", [self.video(v, parts) for v in found]

    @staticmethod
    def ids(q):
        if "id" not in q:
            raise ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: id")
        return [i for i in q["id"].split(",") if i]

    def answer(self, endpoint, q):
        lister = {"search": self.search, "channels": self.list_channels, "playlists": self.list_playlists,
                  "playlistItems": self.list_playlist_items, "videos": self.list_videos}.get(endpoint)
        if lister is None:
            raise ApiError(404, "notFound", "Not Found")
        if not q.get("part"):
            raise ApiError(400, "required", "Required parameter: part")
        kind, items = lister(q, set(q["part"].split(",")))
        if "id" in q:  # a lookup by id answers every id at once: maxResults and pageToken don't apply
            return {"kind": kind, "pageInfo": {"totalResults": len(items), "resultsPerPage": len(items)}, "items": items}
        max_results = int(q.get("maxResults", "5")) if re.fullmatch(r"\d+", q.get("maxResults", "5")) else -1
        if not 0 <= max_results <= 50:
            raise ApiError(400, "invalidValue", "Invalid value for maxResults: " + q["maxResults"])
        start = 0
        if q.get("pageToken"):
            try:
                start = int(base64.urlsafe_b64decode(q["pageToken"] + "==").decode().removeprefix("o"))
            except ValueError:
                start = -1
            if not 0 <= start < max(len(items), 1):
                raise ApiError(400, "invalidPageToken", "The request specifies an invalid page token.")
        body = {"kind": kind}
        if start + max_results < len(items):
            body["nextPageToken"] = self.token(start + max_results)
        if start > 0:
            body["prevPageToken"] = self.token(max(start - max_results, 0))
        body["pageInfo"] = {"totalResults": len(items), "resultsPerPage": max_results}
        body["items"] = items[start:start + max_results]
        return body

    @staticmethod
    def token(offset):
        return base64.urlsafe_b64encode(("o%d" % offset).encode()).decode().rstrip("=")


class Handler(BaseHTTPRequestHandler):
    data = None

    def do_GET(self):
        url = urlsplit(self.path)
        image = re.fullmatch(r"/img/([0-9A-Fa-f]{6})/(\d{1,4})x(\d{1,4})\.png", url.path)
        if image:
            return self.send(200, "image/png", png(int(image[2]), int(image[3]), image[1]))
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address)
        try:
            body = Api(self.data, base).answer(url.path.removeprefix("/youtube/v3").strip("/"), q)
            code = 200
        except ApiError as e:
            code = e.code
            body = {"error": {"code": e.code, "message": str(e),
                              "errors": [{"message": str(e), "domain": "youtube.parameter", "reason": e.reason}]}}
        self.send(code, "application/json; charset=UTF-8", json.dumps(body).encode())

    def send(self, code, content_type, payload):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    args = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    args.add_argument("--port", type=int, default=int(os.environ.get("YT_PORT", "8090")))
    args.add_argument("--data", default=os.environ.get("YT_DATA", os.path.join(here, "data.json")))
    options = args.parse_args()
    with open(options.data, encoding="utf-8") as f:
        Handler.data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", options.port), Handler)
    print("YouTube Data API stand-in: http://127.0.0.1:%d/youtube/v3/" % options.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
