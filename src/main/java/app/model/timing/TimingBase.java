package app.model.timing;

/**
 * The columns that every WordPress post row shares, whatever the module (mub, muv, video) and
 * the list (module, recent, related, saved, search); each subclass adds its own keys.
 */
public class TimingBase {
    public String title, date;
    public long dateMillis;
    public String content, format, duration, posta, thumb, thumbFull, videoUrl, streamData, url, categories, tags;
    public int isWeb, isIFrame;
    public long timestamp;
}
