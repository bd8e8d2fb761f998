package unnamed;

import java.util.ArrayList;

/** Builds bags from their text form: "key=value" pairs separated by ';', the bags of a list separated by '|'. */
public final class ConfigParser {

    public static final String LIST_SEPARATOR = "\\|";

    private ConfigParser() {
    }

    public static PropertyBag parseBag(String text) {
        PropertyBag bag = new PropertyBag();
        bag.read(text);
        return bag;
    }

    public static ArrayList<PropertyBag> parseList(String text) {
        ArrayList<PropertyBag> list = new ArrayList<>();
        for (String part : text.split(LIST_SEPARATOR)) {
            if (!part.trim().isEmpty()) {
                list.add(parseBag(part));
            }
        }
        return list;
    }
}
