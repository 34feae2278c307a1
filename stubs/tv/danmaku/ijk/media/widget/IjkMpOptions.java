// Stand-in for ijkplayer's option set (native library, served by no registry): keeps the options given.
package tv.danmaku.ijk.media.widget;

import java.util.HashMap;

public class IjkMpOptions {
    private final HashMap<String, Object> mPlayerOptions = new HashMap<>();
    private final HashMap<String, Object> mFormatOptions = new HashMap<>();

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
        mPlayerOptions.put(name, value);
    }

    public void setPlayerOption(String name, String value) {
        mPlayerOptions.put(name, value);
    }

    public void setFormatOption(String name, long value) {
        mFormatOptions.put(name, value);
    }

    public void setFormatOption(String name, String value) {
        mFormatOptions.put(name, value);
    }
}
