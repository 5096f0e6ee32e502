package com.rockerhieu.emojicon.emoji;

import com.rockerhieu.emojicon.R;

/**
 * The emoji that a memory can be tagged with, taken from the emojicon library's drawables. A
 * memory's tag is an index into this array.
 */
public class EmogiUtililty {

    /**
     * Stored tags are indexes into this array, so reordering it changes the emoji of existing
     * memories. New entries belong at the end.
     */
    private static final int[] EMOJIS = {
            R.drawable.emoji_1f600, R.drawable.emoji_1f602, R.drawable.emoji_1f603,
            R.drawable.emoji_1f609, R.drawable.emoji_1f60a, R.drawable.emoji_1f60d,
            R.drawable.emoji_1f60e, R.drawable.emoji_1f610, R.drawable.emoji_1f612,
            R.drawable.emoji_1f614, R.drawable.emoji_1f618, R.drawable.emoji_1f61c,
            R.drawable.emoji_1f620, R.drawable.emoji_1f622, R.drawable.emoji_1f62d,
            R.drawable.emoji_1f631, R.drawable.emoji_1f634, R.drawable.emoji_1f637
    };

    /**
     * Returns the array itself, so anything a caller writes into it changes the emoji for every
     * tag.
     */
    public static int[] getArray() {
        return EMOJIS;
    }
}
