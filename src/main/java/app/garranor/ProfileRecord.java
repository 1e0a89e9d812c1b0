/*
 * Holds one profile-style record as plain mutable fields: twenty-five text values and one integer
 * count, each with a setter and a getter and no other logic. The setters store exactly what they
 * are given and the getters return it, with no checks, trimming or conversion, so nulls and empty
 * strings pass through unchanged. Values that read like numbers, such as quantity, price, rate,
 * width, weight and year, are kept as strings, so any parsing or arithmetic is left to the caller.
 */
package app.garranor;

public class ProfileRecord {
    private String code;
    private String title;
    private String remark;
    private String unit;
    private String quantity;
    private String country;
    private String region;
    private String version;
    private String tag;
    private String subject;
    private String gender;
    private String email;
    private String rate;
    /**
     * count is the only primitive field, so an untouched record reports 0 here while every text
     * field reports null until its setter is called.
     */
    private int count=0;
    private String note;
    private String price;
    private String phone;
    private String image;
    private String owner;
    private String zone;
    private String year;
    private String status;
    private String width;
    private String weight;
    private String type;
    private String mobile;


    /**
     * Each setter overwrites its field outright, so calling one twice keeps only the last value.
     * Nothing here can tell a stored null apart from a field that was never set.
     */
    public void setCode(String value) {code = value;}
    public void setTitle(String value) {title = value;}
    public void setRemark(String value) {remark = value;}
    public void setUnit(String value) {unit = value;}
    public void setQuantity(String value) {quantity = value;}
    public void setCountry(String value) {country = value;}
    public void setRegion(String value) {region = value;}
    public void setVersion(String value) {version = value;}
    public void setTag(String value) {tag = value;}
    public void setSubject(String value) {subject = value;}
    public void setGender(String value) {gender = value;}
    public void setEmail(String value) {email = value;}
    public void setRate(String value) {rate = value;}
    public void setCount(int value) {count = value;}
    public void setNote(String value) {note = value;}
    public void setPrice(String value) {price = value;}
    public void setPhone(String value) {phone = value;}
    public void setImage(String value) {image = value;}
    public void setOwner(String value) {owner = value;}
    public void setZone(String value) {zone = value;}
    public void setYear(String value) {year = value;}
    public void setStatus(String value) {status = value;}
    public void setWidth(String value) {width = value;}
    public void setWeight(String value) {weight = value;}
    public void setType(String value) {type = value;}
    public void setMobile(String value) {mobile = value;}


    /**
     * Getters return the stored reference directly; strings are immutable, so a caller cannot
     * change the record through them.
     */
    public String getCode() {return this.code;}
    public String getTitle() {return this.title;}
    public String getRemark() {return this.remark;}
    public String getUnit() {return this.unit;}
    public String getQuantity() {return this.quantity;}
    public String getCountry() {return this.country;}
    public String getRegion() {return this.region;}
    public String getVersion() {return this.version;}
    public String getTag() {return this.tag;}
    public String getSubject() {return this.subject;}
    public String getGender() {return this.gender;}
    public String getEmail() {return this.email;}
    public String getRate() {return this.rate;}
    public int getCount() {return this.count;}
    public String getNote() {return this.note;}
    public String getPrice() {return this.price;}
    public String getPhone() {return this.phone;}
    public String getImage() {return this.image;}
    public String getOwner() {return this.owner;}
    public String getZone() {return this.zone;}
    public String getYear() {return this.year;}
    public String getStatus() {return this.status;}
    public String getWidth() {return this.width;}
    public String getWeight() {return this.weight;}
    public String getType() {return this.type;}
    public String getMobile() {return this.mobile;}
}
