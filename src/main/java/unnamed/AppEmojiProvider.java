/*
 * Supplies the emoji library with a single category of three emoji, each given by its code point,
 * one shortcode and a bundled drawable. The category's tab icon and name come from app resources.
 * Each getCategories call returns a new category object, but every one of them shares the same
 * static emoji array.
 */
package unnamed;

import com.quanodor.vasya.R;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * The emoji the app shows (EmojiTextView / EmojiButton), each drawn from its own image, in one
 * category.
 */
public class AppEmojiProvider implements EmojiProvider {

    @Override
    public EmojiCategory[] getCategories() {
        return new EmojiCategory[]{new AppCategory()};
    }

    private static class AppCategory implements EmojiCategory {

        private static final Emoji[] EMOJIS = {
                new Emoji(0x1F44C, new String[]{"ok_hand"}, R.drawable.emoji_1f44c, false),
                new Emoji(0x1F596, new String[]{"vulcan_salute"}, R.drawable.emoji_1f596, false),
                new Emoji(0x1F680, new String[]{"rocket"}, R.drawable.emoji_1f680, false),
        };

        @Override
        public Emoji[] getEmojis() {
            return EMOJIS;
        }

        @Override
        public int getIcon() {
            // The tab icon reuses the first emoji's drawable.
            return R.drawable.emoji_1f44c;
        }

        @Override
        public int getCategoryName() {
            return R.string.emoji_category_app;
        }
    }
}
