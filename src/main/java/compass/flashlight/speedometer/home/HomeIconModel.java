/*
 * Immutable description of one home-grid item: a drawable resource id, a feature key compared
 * during navigation, and the label shown under the icon.
 */
package compass.flashlight.speedometer.home;

public class HomeIconModel {

    private final int home_icon;
    /**
     * Kept apart from the display label so the key used for matching stays separate from the text
     * shown.
     */
    private final String home_feature_name;

    private final String home_display_name;

    public int getHome_icon() {
        return home_icon;
    }

    public String getHome_feature_name() {
        return home_feature_name;
    }

    public String getHome_display_name() {
        return home_display_name;
    }

    public HomeIconModel(int home_icon, String home_feature_name,String home_display_name) {
        this.home_icon = home_icon;
        this.home_feature_name = home_feature_name;
        this.home_display_name = home_display_name;
    }
}
