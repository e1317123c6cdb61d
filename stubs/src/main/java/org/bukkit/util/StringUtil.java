// Stand-in for the game server's API: picks the words that start with what was typed.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to the collection each original that starts with the token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String word : originals) {
            if (word.regionMatches(true, 0, token, 0, token.length()))
                collection.add(word);
        }
        return collection;
    }
}
