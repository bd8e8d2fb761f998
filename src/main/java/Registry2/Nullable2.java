package Registry2;

// marks a value, parameter or return that may be null
public @interface Nullable2 {
}
