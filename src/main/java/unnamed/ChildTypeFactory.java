/*
 * Factory whose create call returns a new ChildTypeHandler each time.
 */
package unnamed;

public class ChildTypeFactory extends TypeFactory {

    @Override
    public TypeHandler<? extends BaseType> create() {
        return new ChildTypeHandler();
    }
}
