#!/usr/bin/env python3
"""Stand-in for the studio's web server (www.studio.example): serves the files of a folder.

Usage: python3 stubs/studio_server.py FOLDER [PORT]   (port 8080 by default)
The app reaches it through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
so requests come in absolute form (GET http://www.studio.example/apps/newapp.txt); only their path counts.
A missing file answers 404.
"""
import functools, http.server, sys, urllib.parse


class Handler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        return super().translate_path(urllib.parse.urlsplit(path).path)


if __name__ == '__main__':
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080
    handler = functools.partial(Handler, directory=sys.argv[1])
    http.server.ThreadingHTTPServer(('127.0.0.1', port), handler).serve_forever()
