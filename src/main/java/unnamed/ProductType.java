package unnamed;

/** The products a licence is issued for. */
public enum ProductType {
    MYSURVEYAPPLICATION("MySurveyApplication"),
    MYSURVEYADMIN("MySurveyAdmin"),
    MYSURVEYPROJECT("MySurveyProject");

    private final String folderName;

    ProductType(String folderName) {
        this.folderName = folderName;
    }

    /** The name the product's licence files and folder go by. */
    public String getFolderName() {
        return folderName;
    }
}
