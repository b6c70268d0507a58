/*
 * Exposes one shared ResourceKey constant, built with the name AuaRes.
 */
package unnamed;

public class AuaResources extends ResourceKey {
   public static final ResourceKey RESOURCE_KEY = new ResourceKey("AuaRes");
}
