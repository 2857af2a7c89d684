/*
 * Declaration element that also exposes a title label and a source.
 */
package declaration;

import model.Source;

public interface Described extends Element2 {
   Label getTitle();

   Source getSource();
}
