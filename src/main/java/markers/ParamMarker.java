package markers;

// marks a method parameter
public @interface ParamMarker {
}
