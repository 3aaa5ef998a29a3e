/*
 * Color-picker sprite that maps a touch to one pixel of its current texture and decides from that
 * pixel's exact color which of four CardColor values was meant. selectColorAt highlights the
 * chosen segment by swapping in the matching texture and remembers currentColor. confirmSelection
 * sets confirmed only when a second touch lands on that same color; otherwise it resets the sprite
 * to the base texture. getCurrentColor also resets the sprite, so reading the choice clears the
 * highlight and the confirmed flag.
 */
package dornerix.uno.cards.GameElements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import dornerix.uno.cards.GameHelpers.GameAssets;

public class CardSprite extends Sprite {
    private Texture baseTexture;
    private Texture yellowTexture;
    private Texture greenTexture;
    private Texture blueTexture;
    private Texture redTexture;
    private Card.CardColor currentColor;
    /**
     * Set only by confirmSelection and cleared by every resetRegion call.
     */
    public boolean confirmed = false;

    public CardSprite(GameAssets resources) {
        super(resources.assetManager.get(GameAssets.normalSelectorAsset));
        baseTexture = this.getTexture();
        yellowTexture = resources.assetManager.get(GameAssets.yellowSelectorAsset);
        greenTexture = resources.assetManager.get(GameAssets.greenSelectorAsset);
        blueTexture = resources.assetManager.get(GameAssets.blueSelectorAsset);
        redTexture = resources.assetManager.get(GameAssets.redSelectorAsset);

        setTexture(baseTexture);
        setSize(200,200);
        setPosition(330, 140);
    }

    private void resetRegion() {
        confirmed = false;
        // Drops the highlight but leaves currentColor as it was.
        setRegion(baseTexture);
    }

    private Card.CardColor colorAt(int x, int y) {
        if (getBoundingRectangle().contains(x, y)) {
            Texture texture = this.getTexture();
            // These are the touch coordinates relative to the sprite's lower-left corner, shifted
            // by the region origin.
            int offsetX = this.getRegionX() + (int)(x - this.getX());
            int offsetY = this.getRegionY() + (int)(y - this.getY());

            if (!texture.getTextureData().isPrepared()) {
                // The texture data may not hold pixels yet, so it is prepared before the pixmap is
                // taken.
                texture.getTextureData().prepare();
            }
            Pixmap pixmap = texture.getTextureData().consumePixmap();
            int pixmapX = offsetX * pixmap.getWidth() / (int) this.getWidth();
            // Pixmap rows run top-down while sprite y runs upward, so y is flipped. Example:
            // sprite at (330,140) size 200 and touch at (430,190) give offsets 100 and 50; with a
            // 400-pixel pixmap this reads pixel (200, 300).
            int pixmapY = pixmap.getHeight() * ((int)this.getHeight() - offsetY) / (int) this.getHeight();
            Color color = new Color(pixmap.getPixel(pixmapX, pixmapY));
            // The pixmap is disposed only when the texture data reports that the caller owns it.
            if (texture.getTextureData().disposePixmap())
                pixmap.dispose();

            Gdx.app.debug("ColorSelector", "Selected hex : " + color.toString());

            // Packed ABGR values of the light and dark shade of each selector segment
            if (color.toIntBits() == 0xffcc483f
                    || color.toIntBits() == 0xff9d332b) {
                return Card.CardColor.BLUE;
            }
            else if (color.toIntBits() == 0xff00f2ff
                    || color.toIntBits() == 0xff00cad5) {
                return Card.CardColor.YELLOW;
            }
            else if (color.toIntBits() == 0xff4cb122
                    || color.toIntBits() == 0xff3e8e1c) {
                return Card.CardColor.GREEN;
            }
            else if (color.toIntBits() == 0xff241ced
                    || color.toIntBits() == 0xff1a10d1) {
                return Card.CardColor.RED;
            }
        }
        // Touches outside the sprite, or on any other pixel color, give null.
        return null;
    }

    public Card.CardColor getCurrentColor() {
        resetRegion();
        return currentColor;
    }

    public void selectColorAt(int x, int y) {
        // The reset comes first, so a touch on no segment leaves the base texture showing while
        // currentColor keeps its earlier value.
        resetRegion();

        Card.CardColor color = colorAt(x, y);
        if (color != null) {
            switch (color) {
                case RED:
                    setRegion(redTexture);
                    break;
                case GREEN:
                    setRegion(greenTexture);
                    break;
                case BLUE:
                    setRegion(blueTexture);
                    break;
                case YELLOW:
                    setRegion(yellowTexture);
                    break;
            }
            currentColor = color;
        }
    }

    public void confirmSelection(int x, int y) {
        // The pixel is read from the texture currently shown, which after selectColorAt is the
        // highlighted one.
        Card.CardColor color = colorAt(x, y);
        if (color != null && color == currentColor) {
            confirmed = true;
        } else {
            resetRegion();
        }
    }
}
