/*
 * Stand-in for the JDK 8 class sun.misc.Service, which jME 2.0-S1's
 * DisplaySystem calls and the JDK dropped in Java 9. It is compiled and
 * patched into module jdk.unsupported and looks providers up through
 * java.util.ServiceLoader.
 */
package sun.misc;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class Service {
  public static <S> Iterator<S> providers(Class<S> service) {
    Service.class.getModule().addUses(service);
    return ServiceLoader.load(service).iterator();
  }
}
