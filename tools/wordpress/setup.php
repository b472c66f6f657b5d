<?php
// `php setup.php install|seed`, run by tools/wordpress.sh. install: a non-interactive WordPress install
// (admin/admin). seed: test categories, tags, images and posts, found by slug first (idempotent); prints
// their ids as JSON. Env: WP_URL, WP_STATE, WP_CONFIG_NAME.
$url = getenv('WP_URL');
$_SERVER['HTTP_HOST'] = parse_url($url, PHP_URL_HOST) . ':' . parse_url($url, PHP_URL_PORT);
$_SERVER['REQUEST_URI'] = '/';
$_SERVER['WORDPRESS_CONFIG'] = getenv('WP_CONFIG_NAME');
if ($argv[1] === 'install') {
    define('WP_INSTALLING', true);
}
require '/usr/share/wordpress/wp-load.php';
require_once ABSPATH . 'wp-admin/includes/upgrade.php';
require_once ABSPATH . 'wp-admin/includes/image.php';

if ($argv[1] === 'install') {
    if (!is_blog_installed()) {
        add_filter('pre_wp_mail', '__return_false'); // no sendmail here
        $r = wp_install('Garnetec Test Blog', 'admin', 'admin@example.com', true, '', 'admin');
        wp_update_user(['ID' => $r['user_id'], 'display_name' => 'Test Author']);
        update_option('permalink_structure', '/%postname%/'); // /wp-json/... URLs
        update_option('uploads_use_yearmonth_folders', 0);   // /wp-content/uploads/NAME.png
        update_option('upload_path', getenv('WP_STATE') . '/uploads');
        flush_rewrite_rules(false);
    }
    exit(0);
}

// The admin has unfiltered_html: the <script> of the stream JSON stays in post_content.
wp_set_current_user(get_user_by('login', 'admin')->ID);
if ($hello = get_page_by_path('hello-world', OBJECT, 'post')) {
    wp_delete_post($hello->ID, true);
}
$out = ['url' => $url];
foreach (['news' => 'News', 'guides' => 'Guides', 'videos' => 'Videos'] as $slug => $name) {
    $t = term_exists($slug, 'category') ?: wp_insert_term($name, 'category', ['slug' => $slug]);
    $out['categories'][$slug] = (int) $t['term_id'];
}

// A solid 1200x800 PNG (bigger than "large", so WordPress makes every size) as an attachment.
function seed_image(string $slug, array $rgb): int {
    $found = get_posts(['post_type' => 'attachment', 'name' => $slug, 'post_status' => 'any', 'numberposts' => 1]);
    if ($found) {
        return $found[0]->ID;
    }
    $im = imagecreatetruecolor(1200, 800);
    imagefill($im, 0, 0, imagecolorallocate($im, ...$rgb));
    ob_start();
    imagepng($im);
    $up = wp_upload_bits("$slug.png", null, ob_get_clean());
    $id = wp_insert_attachment(['post_title' => $slug, 'post_name' => $slug, 'post_mime_type' => 'image/png',
        'post_status' => 'inherit'], $up['file']);
    wp_update_attachment_metadata($id, wp_generate_attachment_metadata($id, $up['file']));
    update_post_meta($id, '_wp_attachment_image_alt', "Solid $slug test image");
    return $id;
}
$img = ['blue' => seed_image('seed-blue', [30, 90, 200]), 'red' => seed_image('seed-red', [200, 40, 40]),
        'green' => seed_image('seed-green', [40, 160, 70])];
$out['media'] = $img;
$src = fn(string $c, string $size = 'full') => wp_get_attachment_image_url($img[$c], $size);

// A video post: an intro and the stream JSON (app.stream.model.VideoEntry) in a Custom HTML block.
function stream_html(string $intro, array $entry): string {
    $json = json_encode($entry, JSON_UNESCAPED_SLASHES | JSON_UNESCAPED_UNICODE);
    return "<!-- wp:paragraph -->\n<p>$intro</p>\n<!-- /wp:paragraph -->\n\n<!-- wp:html -->\n"
         . "<script type=\"application/json\" class=\"x-stream\">$json</script>\n<!-- /wp:html -->";
}
$media = 'https://media.example.invalid';
// slug => [title, category, tags, featured image, content]; dated one day apart, oldest first.
$posts = [
    'welcome' => ['Welcome to the test blog', 'news', ['wordpress'], 'blue',
        '<p>First post of the local test blog.</p><p><img src="' . $src('green', 'medium') . '" alt="green"></p>'],
    'kotlin-coroutines' => ['Kotlin coroutines in practice', 'guides', ['android', 'kotlin', 'tutorial'], 'blue',
        '<p>Structured concurrency for Android apps.</p><ul><li>launch</li><li>async</li></ul>'],
    'release-notes' => ['Release notes 1.0', 'news', ['android'], null, '<p>No featured image on this one.</p>'],
    'zebra-crossing' => ['A zebra crossing', 'guides', ['tutorial'], 'green',
        '<p>The only post that mentions the word zebra.</p>'],
    'hls-stream' => ['HLS demo stream', 'videos', ['streaming', 'android'], 'red', stream_html('An HLS stream.', [
        'title' => 'HLS demo stream', 'duration' => '02:05', 'stream_url' => "$media/hls/master.m3u8",
        'x_data' => ['posta' => $src('red'), 'thumb' => $src('red', 'medium'), 'rating' => '7.5',
            'description' => '<p>An HLS stream with two direct sources and subtitles.</p>',
            'direct_src' => [['url' => "$media/hls/720.m3u8", 'mime_type' => 'application/x-mpegURL', 'quality' => '720p'],
                ['url' => "$media/hls/480.m3u8", 'mime_type' => 'application/x-mpegURL', 'quality' => '480p']],
            'x_subtitle' => [['sub_url' => "$media/hls/en.vtt", 'sub_language' => 'English',
                'sub_language_code' => 'en', 'mime_type' => 'text/vtt']],
            'misc' => ['show_fullscreen_banner' => true]]])],
    'live-stream' => ['Live demo channel', 'videos', ['streaming'], 'red', stream_html('A live stream.', [
        'title' => 'Live demo channel', 'stream_url' => "$media/live/index.m3u8",
        'x_data' => ['is_live' => true, 'thumb' => $src('red', 'medium')]])],
    'web-video' => ['Embedded web video', 'videos', ['streaming', 'tutorial'], 'green', stream_html('A web video.', [
        'title' => 'Embedded web video', 'duration' => '04:10',
        'x_data' => ['is_web' => true, 'iframe_src' => 'https://www.youtube.com/embed/demoVideo01']])],
    'premium-stream' => ['Premium demo stream', 'videos', ['streaming'], 'red', stream_html('A premium stream.', [
        'title' => 'Premium demo stream', 'duration' => '10:00', 'stream_url' => "$media/premium/master.m3u8",
        'x_data' => ['download_url' => "$media/premium/file.mp4", 'misc' => ['premium' => true]]])],
];
$day = 0;
foreach ($posts as $slug => [$title, $cat, $tags, $image, $content]) {
    $day++;
    if (!($p = get_page_by_path($slug, OBJECT, 'post'))) {
        // wp_insert_post() unslashes its input: wp_slash() keeps the \" inside the JSON.
        $id = wp_insert_post(wp_slash(['post_title' => $title, 'post_name' => $slug, 'post_content' => $content,
            'post_excerpt' => "Excerpt of $title.", 'post_status' => 'publish',
            'post_date' => sprintf('2024-01-%02d 10:00:00', $day),
            'post_category' => [$out['categories'][$cat]], 'tags_input' => $tags]), true);
        if (is_wp_error($id)) {
            fwrite(STDERR, $id->get_error_message() . "\n");
            exit(1);
        }
        if ($cat === 'videos') {
            set_post_format($id, 'video');
        }
        if ($image) {
            set_post_thumbnail($id, $img[$image]);
        }
        $p = get_post($id);
    }
    $out['posts'][$slug] = $p->ID;
}
foreach (get_tags(['hide_empty' => false]) as $t) {
    $out['tags'][$t->slug] = $t->term_id;
}
echo json_encode($out, JSON_PRETTY_PRINT | JSON_UNESCAPED_SLASHES), "\n";
