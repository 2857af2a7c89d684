/*
 * Declaration element that holds an ordered list of child elements.
 */
package declaration;

import java.util.List;

public interface ElementContainer extends Element2 {
   List<? extends Element> getElements();
}
