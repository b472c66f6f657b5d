<?php
// Router for `php -S 127.0.0.1:PORT -t /usr/share/wordpress router.php` (started by tools/wordpress.sh):
// picks the site's config whatever Host the client used, serves the uploads from $WP_STATE/uploads and
// sends every path that is not a file to index.php (pretty permalinks: /wp-json/...).
$_SERVER['WORDPRESS_CONFIG'] = getenv('WP_CONFIG_NAME');
$root = rtrim($_SERVER['DOCUMENT_ROOT'], '/');
$path = rawurldecode(parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH) ?: '/');
if (str_contains($path, '..')) {
    http_response_code(400);
    return true;
}
if (str_starts_with($path, '/wp-content/uploads/')) {
    $file = getenv('WP_STATE') . '/uploads/' . substr($path, strlen('/wp-content/uploads/'));
    if (is_file($file) && str_ends_with($file, '.png')) {
        header('Content-Type: image/png');
        header('Content-Length: ' . filesize($file));
        readfile($file);
        return true;
    }
}
$file = $root . $path;
if (is_dir($file)) {
    $file = rtrim($file, '/') . '/index.php';
}
if (is_file($file) && !str_ends_with($file, '.php')) {
    return false; // a static file of WordPress itself: the built-in server sends it
}
if (!is_file($file)) {
    $file = $root . '/index.php';
}
$_SERVER['SCRIPT_FILENAME'] = $file;
$_SERVER['SCRIPT_NAME'] = $_SERVER['PHP_SELF'] = substr($file, strlen($root));
chdir(dirname($file));
require $file;
