package unnamed;

// The settings a ValueSetting belongs to.
public class SettingsContext {
}
