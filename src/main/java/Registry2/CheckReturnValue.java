package Registry2;

// marks a method whose result must be used (it returns a new object)
public @interface CheckReturnValue {
}
