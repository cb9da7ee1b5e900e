/*
 * Base for callbacks whose invoke does nothing unless a subclass overrides it.
 */
package utility;

public abstract class Callback
{
    public void invoke() {}

}
