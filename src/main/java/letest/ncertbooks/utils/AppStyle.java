/*
 * Holds fixed design switches that other screens query.
 */
package letest.ncertbooks.utils;

public class AppStyle {
    /** This app keeps the article design that recolours the toolbar on collapse. */
    public static boolean isStateBoardResultDesign() {
        return false;
    }
}
