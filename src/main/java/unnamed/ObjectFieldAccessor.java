/*
 * Field accessor built with no receiver, so get passes the parent object to the getter call.
 */
package unnamed;

public class ObjectFieldAccessor extends AbstractFieldAccessor {

    public ObjectFieldAccessor(Class<?> parentType, String name, String intName, int priority) {
        super(ReflectionReference.NO_RECEIVER, parentType, name, intName, priority);
    }

    @Override
    public Object get(Object parent) {
        return getGetter().call(parent);
    }
}
