package Registry2;

// marks a value, parameter or return that is never null
public @interface NotNull {
}
