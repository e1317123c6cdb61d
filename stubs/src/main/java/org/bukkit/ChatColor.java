// Stand-in for the game server's API: chat colours, printed as U+00A7 and their code.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_BLUE('1'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00a7';
    private static final Pattern CODE = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9a-fk-or]");
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(COLOR_CHAR) + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }
}
