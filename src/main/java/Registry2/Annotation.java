package Registry2;

// marks a method or type whose strings are shown to the user
public @interface Annotation {
}
