/*
 * Holds one promoted app's name and link as read by AdsGridLoader; toString gives the name for
 * display, and getLink returns the link to callers.
 */
package prank.call.easterbunny.MitUtils.AdsGridServiceUtils;

/**
 * One promoted app of the ad service.
 */
public class AdsGridItem {

    private final String name;
    private final String link;

    public AdsGridItem(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    /**
     * The grid cell's text: AdsGridAdapter shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
