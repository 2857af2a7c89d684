/*
 * Collects the parts of one intro slide through chained setters and passes them to the
 * package-private IntroSlide constructor. Each setter returns this, and build may be called
 * repeatedly, each time creating a slide from the values set so far.
 */
package intro;

/**
 * Builds an IntroSlide; every part is optional (0 or null leaves it out).
 */
public class SlideBuilder {
    private int backgroundColor;
    private int image;
    private int accentColor;
    private String title;
    private String subtitle;

    public SlideBuilder background(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public SlideBuilder image(int drawableRes) {
        this.image = drawableRes;
        return this;
    }

    public SlideBuilder accentColor(int colorRes) {
        this.accentColor = colorRes;
        return this;
    }

    public SlideBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideBuilder subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public IntroSlide build() {
        return new IntroSlide(backgroundColor, image, accentColor, title, subtitle);
    }
}
