package app.image;

/** The key of a resource made for a component (e.g. the OpenCL context of a view). */
public class ComponentHandler<T> implements CacheKey {
}
