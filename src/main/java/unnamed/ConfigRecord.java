package unnamed;

// Opaque marker: see Checks.
class ConfigRecord implements Marker {
}
