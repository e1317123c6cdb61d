// Stand-in for the game server's API: chat colours, printed as U+00A7 and their code.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_BLUE('1'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    private static final Pattern CODE = Pattern.compile("(?i)\u00a7[0-9a-fk-or]");
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }
}
