/*
 * Default service settings type; it declares no fields or methods.
 */
package unnamed;

public class DefaultServiceSettings
{
}
