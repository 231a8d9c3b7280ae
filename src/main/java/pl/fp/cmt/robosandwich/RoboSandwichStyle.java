/*
 * Maps each of the three toast styles to a colour resource, which RoboSandwich reads through
 * getColorResId to set the toast background.
 */
package pl.fp.cmt.robosandwich;

/**
 * The colours of a RoboSandwich.
 */
public enum RoboSandwichStyle {
    INFO(R.color.toast_blue), POSITIVE(R.color.toast_green), NEGATIVE(R.color.toast_red);

    private final int colorResId;

    RoboSandwichStyle(final int colorResId) {
        this.colorResId = colorResId;
    }

    public int getColorResId() {
        return colorResId;
    }
}
