package intro;

/**
 * One page of the introduction: background colour, picture, accent colour (buttons) and texts.
 * Colours and picture are resource ids.
 */
public class IntroSlide {
    final int backgroundColor;
    final int image;
    final int accentColor;
    final String title;
    final String subtitle;

    IntroSlide(int backgroundColor, int image, int accentColor, String title, String subtitle) {
        this.backgroundColor = backgroundColor;
        this.image = image;
        this.accentColor = accentColor;
        this.title = title;
        this.subtitle = subtitle;
    }
}
