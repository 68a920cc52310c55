package guide;

import android.view.View;

/**
 * One step of a guide: the view it points at, its title and description and how they look. The
 * colours are resource ids. The step number is the caller's own, handed back in the listeners.
 */
public class GuideBuilder {
    final View target;
    final String title;
    final String desc;
    int titleColor;
    int descColor;
    int backgroundColor;
    int highlightColor;
    int buttonTextColor;
    int textSize;
    boolean nextVisible;
    boolean cancelable;
    boolean outsideTouchable;
    private int step;

    private GuideBuilder(View target, String title, String desc) {
        this.target = target;
        this.title = title;
        this.desc = desc;
    }

    public static GuideBuilder create(View target, String title, String desc) {
        return new GuideBuilder(target, title, desc);
    }

    public GuideBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /** The same as the title colour, for a step shown as a dialog. */
    public GuideBuilder setTextColor(int textColor) {
        return setTitleColor(textColor);
    }

    public GuideBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public GuideBuilder setDescColor(int descColor) {
        this.descColor = descColor;
        return this;
    }

    public GuideBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public GuideBuilder setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    public GuideBuilder setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public GuideBuilder setNextVisible(boolean nextVisible) {
        this.nextVisible = nextVisible;
        return this;
    }

    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setStep(int step) {
        this.step = step;
        return this;
    }

    public int getStep() {
        return step;
    }
}
