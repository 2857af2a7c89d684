package app.camera.params;

public final class ParamValues {
    /**
     * Unwrap a param value and return the object or plain value it is hold.
     * @param paramValue
     *      The param value instance (implementation).
     * @return
     *      Underlying value
     */
    public static Object unwrap(ParamValue paramValue) {
        // This is an exact class match, not instanceof, so subclasses such as NamedIntValue fall
        // through to toMap and keep their name. The other checks accept subclasses. paramValue
        // must not be null.
        if (paramValue.getClass().equals(IntValue.class)) {
            return ((IntValue) paramValue).getValue();
        } else if (paramValue instanceof FloatValue) {
            return ((FloatValue) paramValue).getValue();
        } else if (paramValue instanceof LongValue) {
            return ((LongValue) paramValue).getValue();
        } else if (paramValue instanceof StringValue) {
            return ((StringValue) paramValue).getValue();
        } else if (paramValue instanceof BooleanValue) {
            return ((BooleanValue) paramValue).getValue();
        } else return paramValue.toMap();
    }
}
