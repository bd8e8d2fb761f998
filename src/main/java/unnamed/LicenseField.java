package unnamed;

/** The custom features of a project licence, by their feature key. */
public enum LicenseField {
    PROJECTID,
    LICCODE,
    LICDNS,
    LICHWID,
    KEYSTRING
}
