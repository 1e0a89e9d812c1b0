/*
 * Mutable holder for one campaign's reporting figures, filled through setters with no validation
 * or derived values. region, placement and device can be set but have no getters, so code outside
 * the package cannot read them back.
 */
package app.model;

public class CampaignStats {
    /**
     * views, clicks and cost are boxed, so each stays null until set, and unboxing an unset value,
     * as in int v = getViews(), throws NullPointerException.
     */
    Integer views;
    Integer clicks;
    String campaignId;
    String campaignName;
    String placement;
    String region;
    String currency;
    String device;
    Double cost;

    public String getCurrency() {
        return currency;
    }

    public Integer getViews() {
        return views;
    }

    public Integer getClicks() {
        return clicks;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public Double getCost() {
        return cost;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public void setClicks(Integer clicks) {
        this.clicks = clicks;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }
}
