/*
 * Base for reflected property references that read a value: invoking it with a receiver returns
 * get(receiver), and its getter comes from the reflected form, which computeReflected builds by
 * handing this object to ReflectionHelper.property and returning itself.
 */
package unnamed;

public abstract class AbstractFieldAccessor extends PropertyReferenceBase
        implements ReadableProperty {

    public AbstractFieldAccessor(Object owner, Class reflectedClass,
                                 String name, String signature, int arity) {
        super(owner, reflectedClass, name, signature, arity);
    }

    @Override
    public Property.Getter getGetter() {
        return ((ReadableProperty) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    protected ReflectedCallable computeReflected() {
        ReflectionHelper.property(this);
        return this;
    }

}
