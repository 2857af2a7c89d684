/*
 * Base declaration interface: origin, name, enclosing scope, parent, annotation lookup by type,
 * and a set of dependencies.
 */
package declaration;

import java.lang.annotation.Annotation;
import java.util.Set;

import model.Source;

public interface Element2 {
   Source getOrigin();

   Label getName();

   Scope getContainer();

   Element2 getParent();

   <A extends Annotation> A findAnnotation(Class<A> annotationType);

   Set<LegacyExposureScrollerBinding> getDependencies();
}
