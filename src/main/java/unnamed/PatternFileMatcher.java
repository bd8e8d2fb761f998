package unnamed;

import java.io.File;
import java.util.regex.Pattern;

/** Accepts the files whose name matches a regular expression, ignoring case. */
public class PatternFileMatcher implements FileMatcher {

    private final Pattern pattern;

    public PatternFileMatcher(final String regex) {
        pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean accept(final File file) {
        return file.isFile() && pattern.matcher(file.getName()).matches();
    }
}
