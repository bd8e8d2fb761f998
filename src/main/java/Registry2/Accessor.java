package Registry2;

// marks a plain getter
public @interface Accessor {
}
