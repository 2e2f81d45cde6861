package MisaZo;

/**
 * Stores the data of one product item.
 */
public class ItemRecord extends ResultItem {
    // list of members corresponding to each piece of data about items
    private String title;
    private String manufacturer;
    private String model;
    private String color;
    private String studio;
    private long price;
    private String disclaimer;
    private String label;
    private String publisher;

    // Constructor used for setting member data
    public ItemRecord(String title, String manufacturer, String model, String color, String studio, long price,
        String disclaimer, String label, String publisher) {
        this.title = title;
        this.manufacturer = manufacturer;
        this.model = model;
        this.color = color;
        this.studio = studio;
        this.price = price;
        this.disclaimer = disclaimer;
        this.label = label;
        this.publisher = publisher;
    }

    // Constructor used for setting member data to default (empty) values
    public ItemRecord() {
        title = "";
        manufacturer = "";
        model = "";
        color = "";
        studio = "";
        price = 0;
        disclaimer = "";
        label = "";
        publisher = "";
    }

    // Various getter methods for each member variable
    public String getTitle() {
        return title;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getColor() {
        return color;
    }

    public String getStudio() {
        return studio;
    }

    public long getPrice() {
        return price;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
