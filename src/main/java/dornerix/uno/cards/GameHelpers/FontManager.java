/*
 * Builds bitmap fonts at a requested pixel size from two TrueType files that the constructor opens
 * once. Every getFont call overwrites the size on one shared parameter object. If generation
 * fails, the stack trace is printed and null is returned, except that a failed cursive font falls
 * through to the Roboto generator. dispose releases both generators, so it belongs after the last
 * getFont call.
 */
package dornerix.uno.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {
        public enum FontType {
            NormalText,
            BigCursive
        }

        private FreeTypeFontGenerator cursiveGenerator;
        private FreeTypeFontGenerator robotoGenerator;
        private FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;

        FontManager() {
            cursiveGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DancingScript-Regular.ttf"));
            robotoGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Medium.ttf"));
            fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        }

        /**
         * Each call generates a new BitmapFont rather than returning a cached one.
         */
        public BitmapFont getFont(FontType fontType, int size) {
            BitmapFont font = null;

            fontParameter.size = size;

            switch (fontType) {
                case NormalText:
                    try {
                        font = robotoGenerator.generateFont(fontParameter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case BigCursive:
                    try {
                        font = cursiveGenerator.generateFont(fontParameter);
                        // The break sits inside the try, so only a successful cursive font leaves
                        // the switch here; an exception continues into default.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // falls back to the normal font

                default:
                    try {
                        font = robotoGenerator.generateFont(fontParameter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            return font;
        }

        void dispose() {
            cursiveGenerator.dispose();
            robotoGenerator.dispose();
        }
}
