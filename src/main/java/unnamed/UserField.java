package unnamed;

/** The licensee fields a licence carries. */
public enum UserField {
    USER_NAME,
    USER_MAIL,
    USER_COMPANY
}
