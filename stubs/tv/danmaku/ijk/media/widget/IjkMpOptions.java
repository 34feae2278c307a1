// Stand-in for ijkplayer's option set (native library, served by no registry): no native player takes the options.
package tv.danmaku.ijk.media.widget;

public class IjkMpOptions {
    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) { }

    public void setPlayerOption(String name, String value) { }

    public void setFormatOption(String name, long value) { }

    public void setFormatOption(String name, String value) { }
}
