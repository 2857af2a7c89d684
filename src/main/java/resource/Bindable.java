package resource;

/**
 * A GL object that is bound before use and unbound afterwards (see {@link ResourceKt#use}).
 */
public interface Bindable {
    void bind();

    void unbind();
}
