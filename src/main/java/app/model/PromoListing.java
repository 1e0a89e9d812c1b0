/*
 * Mutable bag of product listing values with one setter per field and getters for most; nothing is
 * validated, derived or copied, so each value reads back exactly as last stored. Unset fields keep
 * defaults: null for String, List and the boxed Integer fields, 0.0 for doubles, and -1f for
 * scale, opacity, spacing and padding. tags, items, icon, quantity and journal have setters but no
 * getters, so code outside the package can store them but not read them.
 */
package app.model;

import java.util.List;

public class PromoListing {
    String sku;
    String title;
    String subtitle;
    /**
     * priceMin and priceMax are set independently, and nothing compares them, so a pair such as
     * 20.0 and 10.0 is stored as given.
     */
    double priceMin;
    double priceMax;
    String category;
    String brand;
    String imageUrl;
    String linkUrl;
    String badge;
    /**
     * Starting at -1f lets a reader tell a scale never set from one set to 0f, as long as -1f is
     * not stored on purpose; opacity, spacing and padding follow the same rule.
     */
    float scale = -1f;
    String color;
    String size;
    /**
     * Latitude and longitude start at 0.0, so an unset position cannot be told apart from the
     * point 0.0, 0.0, and no range check is applied.
     */
    double latitude;
    double longitude;
    String condition;
    double shipping;
    float opacity = -1f;
    float spacing = -1f;
    String summary;
    String description;
    String model;
    String style;
    /**
     * Raw List with no element type: any objects may be stored, and a reader must cast each
     * element itself.
     */
    List tags;
    String pattern;
    float padding = -1f;
    String material;
    String finish;
    String keyword;
    String region;
    double weight;
    double volume;
    double minBid;
    /**
     * Boxed Integer, so it stays null until setRank is called; unboxing getRank() into an int
     * before then throws NullPointerException.
     */
    Integer rank;
    String author;
    String origin;
    String warranty;
    List items;
    double discount;
    double rating;
    String icon;
    /**
     * Boxed like rank, so an unset quantity is null rather than 0.
     */
    Integer quantity;
    String hint;
    String journal;

    public double getShipping() {
        return shipping;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPattern() {
        return pattern;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getStyle() {
        return style;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFinish() {
        return finish;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns -1f until setSpacing stores a value.
     */
    public float getSpacing() {
        return spacing;
    }


    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }


    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * this listing.
     */
    public void setTags(List tags) {
        this.tags = tags;
    }


    public void setMinBid(double minBid) {
        this.minBid = minBid;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Like setTags, keeps the given list itself, so the caller and this listing share it.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setModel(String model) {
        this.model = model;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getMinBid() {
        return minBid;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Integer getRank() {
        return rank;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public double getRating() {
        return rating;
    }


    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getModel() {
        return model;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getAuthor() {
        return author;
    }

    public void setPriceMin(double priceMin) {
        this.priceMin = priceMin;
    }

    public String getColor() {
        return color;
    }

    public void setPriceMax(double priceMax) {
        this.priceMax = priceMax;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns 0.0 when never set, the same as a price set to zero.
     */
    public double getPriceMin() {
        return priceMin;
    }

    public double getPriceMax() {
        return priceMax;
    }

    public float getPadding() {
        return padding;
    }

    public String getBadge() {
        return badge;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getSize() {
        return size;
    }

    public String getSku() {
        return sku;
    }

    public String getMaterial() {
        return material;
    }

    /**
     * Any double comes back unchanged, negative values included, since setDiscount applies no
     * limits.
     */
    public double getDiscount() {
        return discount;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRegion() {
        return region;
    }

    public double getWeight() {
        return weight;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * Returns -1f until setScale is called.
     */
    public float getScale() {
        return scale;
    }

    public String getCondition() {
        return condition;
    }

    public String getOrigin() {
        return origin;
    }

    public String getWarranty() {
        return warranty;
    }

    /**
     * Returns null until setCategory is called; like every String getter here, it does no trimming
     * or defaulting.
     */
    public String getCategory() {
        return category;
    }
}
