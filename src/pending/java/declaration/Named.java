/*
 * Declaration element that adds a title label to the base interface.
 */
package declaration;

public interface Named extends Element2 {
   Label getTitle();
}
